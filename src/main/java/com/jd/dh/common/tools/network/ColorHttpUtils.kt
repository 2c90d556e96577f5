/*
 * Builds Retrofit service proxies that all share one OkHttp client, so every call passes through
 * the gateway interceptor.
 */
package com.jd.dh.common.tools.network

import com.jd.dh.common.GradleConfig
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ColorHttpUtils {

    companion object {

        /**
         * Created once. ColorGatewayInterceptor is added before LogIntercept, so LogIntercept sees
         * the rewritten, signed request.
         */
        private val okHttpClient: OkHttpClient = (ShooterOkhttp3Instrumentation.builderInit(OkHttpClient.Builder()) as OkHttpClient.Builder).connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(ColorGatewayInterceptor())
                .addInterceptor(LogIntercept())
                .build()

        /**
         * Each call builds a new Retrofit. Its base URL ends in a separator, though the gateway
         * interceptor replaces each URL anyway.
         */
        @JvmStatic
        fun <T> with(serviceClass: Class<T>): T = Retrofit.Builder()
                .baseUrl("${GradleConfig.networkHost}${File.separator}")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(serviceClass)!!

    }
}
