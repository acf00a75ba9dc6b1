/*
 * Given once to NetworkApi.init, which passes it to RequestInterceptor for every request.
 */
package com.renrevik.courierassistant.network

import android.app.Application

/**
 * What the network layer needs to know about the app.
 */
interface INetworkRequiredInfo {
    val applicationContext: Application
    val isDebug: Boolean
    val appVersionCode: String
    val appVersionName: String
}
