/*
 * Rewrites each request it intercepts into a signed gateway call and retries once when the gateway
 * rejects the signature. intercept sends the request built by getNewRequestBuilder with the device
 * clock as timestamp and peeks at the JSON reply. On an "invalid signature" echo it rebuilds the
 * original request with a timestamp supplied by the server. The retried reply is returned
 * unchecked, so at most two calls go out.
 */
package com.jd.dh.common.tools.network

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.jd.dh.common.AppParam
import com.jd.dh.common.GradleConfig
import com.jd.dh.common.PrivateDomainConfig
import com.jd.dh.common.helper.BaseInfoHelper
import com.jd.dh.common.utils.UserUtils
import com.jd.lib.un.utils.UnScreenUtils
import com.weltetia.sdk.gatewaysign.GatewaySignatureHelper

import java.net.URLEncoder
import java.nio.charset.Charset

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ColorGatewayInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val newRequestBuilder = getNewRequestBuilder(originalRequest, null)
        val resp = chain.proceed(newRequestBuilder.build())
        val body = resp?.body()?.source()
        // Loading the whole body into the source's buffer and reading a clone leaves the bytes in
        // place, so the caller can still read the body after this peek.
        body?.request(java.lang.Long.MAX_VALUE);
        val buffer = body?.buffer()
        val respString = buffer?.clone()?.readString(Charset.forName("UTF-8"))
        // A missing body parses as "{}". A reply that is not a JSON object is returned as is.
        val date = try {
            JsonParser().parse(respString ?: "{}").asJsonObject
        } catch (e: Exception) {
            return resp
        }
        // Only an echo of exactly "invalid signature" triggers a retry. Any other reply, including
        // another echo, is returned untouched.
        if (date.has("echo")) {
            val echoElement = date["echo"]
            if ("invalid signature" == echoElement.asString) {
                // The server's timestamp header is preferred. The rebuild starts from the original
                // request, not the signed one, so the Cookie header and query are not added twice.
                val signTimestamp = resp.header("x-api-sign-millis")
                if (signTimestamp != null) {
                    val newNewRequestBuilder = getNewRequestBuilder(originalRequest, signTimestamp)
                    resp.close()
                    return chain.proceed(newNewRequestBuilder.build())
                }
                val jdi = resp.header("x-api-request-id")
                if (jdi != null) {
                    // As a fallback, the third dash-separated part becomes t: "ab-cd-1700" gives
                    // t=1700. Any other part count means no retry.
                    val jdiSegment = jdi.split("-")
                    if (jdiSegment.size == 3) {
                        val newNewRequestBuilder = getNewRequestBuilder(originalRequest, jdiSegment[2])
                        resp.close()
                        return chain.proceed(newNewRequestBuilder.build())
                    }
                }
            }
        }
        return resp
    }

    /**
     * Builds a fresh request from the original each time, so it can run again for a retry.
     * signTime replaces the device clock as t when given.
     */
    private fun getNewRequestBuilder(originalRequest: Request, signTime: String?): Request.Builder {
        val newRequestBuilder = originalRequest.newBuilder()
        val pin = URLEncoder.encode(UserUtils.getWJLoginHelper().pin, "UTF-8")
        val cookie = "pin=$pin;wskey=${UserUtils.getWJLoginHelper().a2}"
        newRequestBuilder.addHeader("Cookie", cookie)

        val urlStrBuilder = StringBuilder(GradleConfig.networkHost)
        val path = originalRequest.url().url().toString().split("?")
        val pathArray = path[0].split(GradleConfig.networkHost)
        val functionId = pathArray[1].substring(1)

        urlStrBuilder.append("?functionId=").append(functionId)
                .append("&appid=").append(PrivateDomainConfig.NETWORK_APP_ID)
                .append("&t=")
        if (signTime == null) {
            urlStrBuilder.append(System.currentTimeMillis())
        } else {
            urlStrBuilder.append(signTime)
        }
        urlStrBuilder.append("&partner=").append(PrivateDomainConfig.NETWORK_PARTNER)
                .append("&client=").append(PrivateDomainConfig.NETWORK_CLIENT)
        // 网关公共参数
        val app = AppParam.application
        val appVersion: String = BaseInfoHelper.getVersionName()
        val appVersionCode: Int = BaseInfoHelper.getVersionCode()
        urlStrBuilder.append("&clientVersion=").append(appVersion)
                .append("&build=").append(appVersionCode)
                .append("&screen=").append(UnScreenUtils.getScreenHeightWithVirtKeyboard(app)).append("*").append(UnScreenUtils.getScreenWidth(app))
                .append("&d_brand=").append(BaseInfoHelper.getOsBand())
                .append("&d_model=").append(BaseInfoHelper.getOSModel())
                .append("&osVersion=").append(android.os.Build.VERSION.RELEASE)
                .append("&lang=").append("${java.util.Locale.getDefault().language}_${java.util.Locale.getDefault().country}")
                .append("&sdkVersion=${android.os.Build.VERSION.SDK_INT}")
        // Only POST bodies are moved. Other methods keep their body, and their query has no body
        // parameter.
        if (originalRequest.method().lowercase() == "post") {
            val body = originalRequest.body()
            val formBodyBuilder = FormBody.Builder()
            if (body != null) {
                val buffer = okio.Buffer()
                body.writeTo(buffer)
                // The body text goes into the form field and also, unencoded, into the URL string,
                // so the signature covers it. An empty body becomes "{}", and a POST without a
                // body gets an empty form.
                val body = buffer.readUtf8()
                if (body.isEmpty()) {
                    formBodyBuilder.add("body", "{}")
                    urlStrBuilder.append("&body=").append("{}")
                } else {
                    formBodyBuilder.add("body", body)
                    urlStrBuilder.append("&body=").append(body)
                }
            }
            newRequestBuilder.post(formBodyBuilder.build())
        }
        // The signed string becomes the request URL, replacing the original path and query.
        val signUrl = GatewaySignatureHelper.signature(urlStrBuilder.toString(), PrivateDomainConfig.NETWORK_SECRET_KEY)
        newRequestBuilder.url(signUrl)
        return newRequestBuilder
    }

    companion object {
        val gson: Gson by lazy { Gson() }
    }
}
