/*
 * Adds a login Cookie to each request and lets callers redirect the request through custom
 * headers. pin and a2 come from the login helper, or from the local "user" MMKV store when the
 * helper's value is empty. Each custom header is removed once its value has been applied to the
 * URL.
 */
package com.jd.dh.common.tools.network

import android.text.TextUtils

import com.jd.dh.common.AppParam
import com.jd.dh.common.utils.UserUtils

import java.io.IOException
import java.net.URLEncoder

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 根据自定义请求头修改请求的 host、scheme 和 port
 */
class ColorManageHostForKeyInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val host = request.header(HEADER_CUSTOM_HOST)
        val scheme = request.header(HEADER_CUSTOM_SCHEME)
        val port = request.header(HEADER_CUSTOM_PORT)
        val newBuilder: Request.Builder = request.newBuilder()


        //添加cookie信息
        val filePath1 = AppParam.application.filesDir.absolutePath + "/mmkv_user"
        //登录 SDK 中无 pin 或 a2 时从本地缓存读取
        val pin: String = if (TextUtils.isEmpty(UserUtils.getWJLoginHelper().pin)) com.tencent.mmkv.MMKV.mmkvWithID("user", filePath1).getString("pin", "") else UserUtils.getWJLoginHelper().pin
        val a2: String = if (TextUtils.isEmpty(UserUtils.getWJLoginHelper().a2)) com.tencent.mmkv.MMKV.mmkvWithID("user", filePath1).getString("a2", "") else UserUtils.getWJLoginHelper().a2

        val cookie = "pin=${URLEncoder.encode(pin, "UTF-8")};ws_key=${a2}"

        newBuilder.addHeader("Cookie", cookie)

        val urlBuilder: HttpUrl.Builder = request.url().newBuilder()
        // Host and scheme go straight to HttpUrl.Builder, which throws for an unparseable host or
        // for a scheme other than http or https.
        if (!TextUtils.isEmpty(host)) {
            urlBuilder.host(host!!)
            newBuilder.removeHeader(HEADER_CUSTOM_HOST)
        }
        if (!TextUtils.isEmpty(scheme)) {
            urlBuilder.scheme(scheme!!)
            newBuilder.removeHeader(HEADER_CUSTOM_SCHEME)
        }
        if (!TextUtils.isEmpty(port)) {
            // A port that is not a number or is out of range, such as "abc" or "70000", throws
            // inside runCatching. The port then stays unchanged and the header stays on the
            // request.
            kotlin.runCatching {
                port?.let { urlBuilder.port(it.toInt()) }
                newBuilder.removeHeader(HEADER_CUSTOM_PORT)
            }
        }
        return chain.proceed(newBuilder.url(urlBuilder.build()).build())
    }
}
