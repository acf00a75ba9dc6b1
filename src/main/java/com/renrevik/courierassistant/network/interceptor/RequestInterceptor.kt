/*
 * Adds client metadata headers (platform, app version code and name, current date-time) to each
 * outgoing request before passing the rebuilt request down the OkHttp chain.
 */
package com.renrevik.courierassistant.network.interceptor

import com.renrevik.courierassistant.network.INetworkRequiredInfo
import com.renrevik.courierassistant.network.utils.DateUtil
import okhttp3.Interceptor
import okhttp3.Response

internal class RequestInterceptor(private val iNetworkRequiredInfo: INetworkRequiredInfo) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        // The !! throws if DateUtil.getDateTime() returns null, so the request fails before any
        // header is added.
        val dateTime = DateUtil.getDateTime()!!

        val builder = chain.request().newBuilder()
        builder.addHeader("os", "android")
        builder.addHeader("appVersionCode", iNetworkRequiredInfo.appVersionCode)
        builder.addHeader("appVersionName", iNetworkRequiredInfo.appVersionName)
        builder.addHeader("datetime", dateTime)

        return chain.proceed(builder.build())
    }

}
