/*
 * Sends info-level messages to Logcat through android.util.Log.
 */
package com.renrevik.courierassistant.network.utils

import android.util.Log

object KLog {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
