/*
 * Converts dp sizes to whole pixels using the screen density.
 */
package com.renrevik.courierassistant.utils

import android.content.Context

object SizeUtils {
    /**
     * Density-independent pixels to pixels, rounded.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 then truncating rounds: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (dpValue * scale + 0.5f).toInt()
    }
}
