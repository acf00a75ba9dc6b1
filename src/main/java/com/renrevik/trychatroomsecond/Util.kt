/*
 * Screen measurements in pixels and dips for layout code.
 */
package com.renrevik.trychatroomsecond

import android.content.Context

object Util {
    /**
     * The screen height in pixels.
     */
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Pixels to density-independent pixels, rounded to the nearest whole dip.
     */
    fun px2dip(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 then truncating rounds: 100px at density 3.0 is 33.3, plus 0.5 gives 33.
        return (pxValue / scale + 0.5f).toInt()
    }
}
