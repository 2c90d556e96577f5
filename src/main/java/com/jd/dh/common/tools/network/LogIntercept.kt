package com.jd.dh.common.tools.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request's method and URL and the reply's code.
 */
class LogIntercept : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d("LogIntercept", "${request.method()} ${request.url()}")
        val response = chain.proceed(request)
        Log.d("LogIntercept", "${response.code()} ${request.url()}")
        return response
    }
}
