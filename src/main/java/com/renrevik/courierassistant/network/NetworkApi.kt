/*
 * Holds one OkHttp client and one Retrofit built on it, shared by every service. init must run
 * before the first createService, because createService reads okHttpClient with !!. init also
 * drops the cached Retrofit, so the next createService rebuilds it on the new client. Services
 * decode replies with Gson and return RxJava 2 types.
 */
package com.renrevik.courierassistant.network

import com.renrevik.courierassistant.network.interceptor.RequestInterceptor
import com.renrevik.courierassistant.network.interceptor.ResponseInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object NetworkApi {
    /**
     * The JVM system property network.base.url points the app at another server.
     */
    private val BASE_URL: String
        get() = System.getProperty("network.base.url") ?: "https://cn.bing.com/"

    private var iNetworkRequiredInfo: INetworkRequiredInfo? = null
    private var okHttpClient: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    fun init(networkRequiredInfo: INetworkRequiredInfo) {
        iNetworkRequiredInfo = networkRequiredInfo
        // Application interceptors run in the order they are added, so RequestInterceptor sees
        // each call before ResponseInterceptor.
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .addInterceptor(RequestInterceptor(networkRequiredInfo))
            .addInterceptor(ResponseInterceptor())
            .build()
        // Forces createService to rebuild Retrofit on the new client.
        retrofit = null
    }

    fun <T> createService(serviceClass: Class<T>): T {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient!!)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit!!.create(serviceClass)
    }
}
