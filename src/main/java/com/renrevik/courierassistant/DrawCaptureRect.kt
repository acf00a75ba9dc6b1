/*
 * A view that draws nothing but one stroked rectangle over whatever lies beneath it. The
 * rectangle's position and size are fixed at construction.
 */
package com.renrevik.courierassistant

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Outlines the capture rectangle (left, top, width, height in pixels) over the camera preview in
 * the colour resource colorId.
 */
class DrawCaptureRect(
    context: Context,
    private val rectLeft: Int,
    private val rectTop: Int,
    private val rectWidth: Int,
    private val rectHeight: Int,
    colorId: Int
) : View(context) {
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, colorId)
        style = Paint.Style.STROKE
        // The 5px stroke is centred on the edges, so it extends 2.5px inside and 2.5px outside the
        // given rectangle.
        strokeWidth = 5f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Right is left plus width and bottom is top plus height. Example: 100, 200, 300, 150
        // gives a box from x 100 to 400 and y 200 to 350.
        canvas.drawRect(
            rectLeft.toFloat(), rectTop.toFloat(), (rectLeft + rectWidth).toFloat(), (rectTop + rectHeight).toFloat(), paint
        )
    }
}
