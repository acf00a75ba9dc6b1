/*
 * Asks the ConnectivityManager for the active network. Having no active network counts as
 * unavailable, the same as a disconnected one.
 */
package com.renrevik.courierassistant

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {
    /**
     * True when the platform reports a connected network.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
