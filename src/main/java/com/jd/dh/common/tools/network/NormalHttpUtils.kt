package com.jd.dh.common.tools.network

import com.jd.dh.common.GradleConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit services with suspend functions on the gateway host, sending the user's cookie and the
 * per-request host headers (ColorManageHostForKeyInterceptor).
 */
object NormalHttpUtils {
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(ColorManageHostForKeyInterceptor()).addInterceptor(LogIntercept()).build()
    }

    @JvmStatic
    fun <T> withCoroutinesNormal(serviceClass: Class<T>): T = Retrofit.Builder()
            .baseUrl(GradleConfig.networkHost.trimEnd('/') + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(serviceClass)
}
