/*
 * Measures how long each call takes to return a response and logs the elapsed milliseconds,
 * returning the response unchanged.
 */
package com.renrevik.courierassistant.network.interceptor

import com.renrevik.courierassistant.network.utils.KLog
import okhttp3.Interceptor
import okhttp3.Response

internal class ResponseInterceptor : Interceptor {

    companion object{
        private const val TAG = "ResponseInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val currentTimeMillis = System.currentTimeMillis()
        // The timed span covers every later interceptor plus the network round trip.
        val response = chain.proceed(chain.request())
        val newCurrentTimeMillis = System.currentTimeMillis()
        KLog.i(
            TAG,
            "requestSpendTime=" + (newCurrentTimeMillis - currentTimeMillis) + "ms"
        )
        return response
    }
}
