/*
 * Sends business requests through the HttpSetting and HttpGroup network stack and exposes each one
 * as an RxJava Observable of ColorResponse. Every public entry point funnels into one of three
 * full overloads. Each builds the request with createCommonHttpSetting, attaches a
 * CustomOnAllListener and adds the request to the asynchronous pool when the Observable is
 * subscribed. The listener reads the JSON envelope fields code, success, msg, echo and data. The
 * three families differ only in how data becomes the payload: one object of cls, a list of cls, or
 * the raw string. Error responses that still carry a readable body are turned into ColorResponse
 * items followed by completion, not stream errors.
 */
package com.jd.dh.common.tools.network

import android.text.TextUtils
import android.util.Log
import com.jd.dh.common.GradleConfig
import com.jd.dh.common.bean.PriceBean
import com.jd.dh.common.helper.BaseInfoHelper
import com.jd.dh.common.utils.JsonUtils
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpGroup.CustomOnAllListener
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.weltetia.jdsdk.network.toolbox.HttpSetting
import java.util.HashMap
import rx.Observable

public object HttpSettingsUtils {

    /**
     * invalid http code
     */
    private const val invalidCode = -100

    /**
     * 创建通用的 http 请求 HttpSetting
     */
    private fun createCommonHttpSetting(
            functionId: String,
            params: HashMap<String, Any>? = null,
            isPost: Boolean = true,
            isEncryptBody: Boolean = true): HttpSetting {
        // invoke common
        val h = HttpSetting()
        // Every request gets the configured host and the given functionId. The versionNo parameter
        // is put after the caller's params.
        h.host = GradleConfig.httpSettingNetworkHost
        h.functionId = functionId
        if (params != null) {
            h.putJsonParam(params)
        }
        h.putJsonParam("versionNo", BaseInfoHelper.getVersionName())
        h.isEncryptBody = isEncryptBody
        h.isPost = isPost
        // Business-layer retry is switched off for every request built here.
        h.setNeedRetryOnBusinessLayer(false)
        return h
    }

    /**
     * These shorter overloads let Java callers, who cannot use Kotlin default arguments, get the
     * defaults of POST and an encrypted body.
     */
    @JvmStatic
    fun <T> httpSettingCall(functionId: String, cls: Class<T>): Observable<ColorResponse<T>> {
        return httpSettingCall(functionId, cls, null, true, true)
    }

    @JvmStatic
    fun <T> httpSettingCall(functionId: String, cls: Class<T>, params: HashMap<String, Any>?): Observable<ColorResponse<T>> {
        return httpSettingCall(functionId, cls, params, true, true)
    }

    @JvmStatic
    fun <T> httpSettingCall(functionId: String, cls: Class<T>, params: HashMap<String, Any>?, isPost: Boolean): Observable<ColorResponse<T>> {
        return httpSettingCall(functionId, cls, params, isPost, true)
    }

    /**
     * 通用网络请求，直接调用
     */
    @JvmStatic
    public fun <T> httpSettingCall(functionId: String, cls: Class<T>,
                                   params: HashMap<String, Any>? = null,
                                   isPost: Boolean = true,
                                   isEncryptBody: Boolean = true): Observable<ColorResponse<T>> {
        // Observable.create defers the work. The setting is built and queued only when someone
        // subscribes, and each subscription sends its own request.
        return Observable.create<ColorResponse<T>> { subscriber ->
            val h = createCommonHttpSetting(functionId, params, isPost, isEncryptBody)
            h.setListener(object : CustomOnAllListener {

                override fun onStart() {
                }

                override fun onProgress(p0: Int, p1: Int) {
                }

                // Called when the request finishes normally. A null response completes the stream
                // without emitting any item.
                override fun onEnd(p0: HttpResponse?) {
                    try {
                        if (p0 != null) {
                            val res = p0.getJSONObject()
                            val code = res.optInt("code", invalidCode)
                            val success = res.optBoolean("success")
                            val msg = res.optString("msg")
                            val echo = res.optString("echo")
                            val str = res.optString("data")
                            var t: T? = null
                            // An empty or absent data string leaves the payload null. Otherwise
                            // data is parsed into cls with JsonUtils, and a parse failure reaches
                            // subscriber.onError through the catch below.
                            if (!TextUtils.isEmpty(str)) {
                                t = JsonUtils.getInstance().fromJson<T>(str, cls)
                            }
                            val response = ColorResponse<T>(code, success, msg, echo, t as T)
                            subscriber.onNext(response)
                        }
                        subscriber.onCompleted()
                    } catch (e: Exception) {
                        subscriber.onError(e)
                    }
                }

                override fun onError(p0: HttpError?) {
                    Log.e("RiskHandle", "requestData fail:" + System.currentTimeMillis())
                    if (p0 != null) {
                        // Only errors that carry an HTTP response become items. An error without
                        // one is passed on to subscriber.onError.
                        if (p0.httpResponse != null) {
                            val response = p0.httpResponse
                            val res = response.getJSONObject()
                            val code = res.optInt("code", invalidCode)
                            // A body with a readable code is treated like a normal envelope, so
                            // callers see business failures as emitted ColorResponse values rather
                            // than as stream errors.
                            if (code != invalidCode) {
                                val success = res.optBoolean("success")
                                val msg = res.optString("msg")
                                val echo = res.optString("echo")
                                val str = res.optString("data")
                                var t: T? = null
                                if (!TextUtils.isEmpty(str)) {
                                    t = JsonUtils.getInstance().fromJson<T>(str, cls)
                                }
                                val response = ColorResponse<T>(code, success, msg, echo, t as T)
                                subscriber.onNext(response)
                            } else {
                                // Without a code, the raw body text is parsed as a PriceBean. Its
                                // code string becomes the response code, and 605 is used when it
                                // is null or not an integer: "12" gives 12, "abc" gives 605. If
                                // parsing throws, nothing is emitted and the stream just
                                // completes.
                                val res: String = p0.httpResponse.string
                                if (!TextUtils.isEmpty(res)) {
                                    try {
                                        val priceBean = JsonUtils.getInstance().fromJson(res, PriceBean::class.java)
                                        val colorResponse = ColorResponse<T>(priceBean.code?.toIntOrNull() ?: 605,
                                                false, null, null, null as T)
                                        subscriber.onNext(colorResponse)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                            // Completion follows both branches above, even when the fallback
                            // emitted nothing.
                            subscriber.onCompleted()
                        } else {
                            subscriber.onError(p0)
                        }
                    }
                }

            })
            // Adding the setting to the pool starts the asynchronous request. Its outcome comes
            // back only through the listener attached above.
            HttpGroupUtils.getHttpGroupaAsynPool().add(h)
        }

    }

    @JvmStatic
    fun <T> httpSettingListCall(functionId: String, cls: Class<T>): Observable<ColorResponse<List<T>>> {
        return httpSettingListCall(functionId, cls, null, true, true)
    }

    @JvmStatic
    fun <T> httpSettingListCall(functionId: String, cls: Class<T>, params: HashMap<String, Any>?): Observable<ColorResponse<List<T>>> {
        return httpSettingListCall(functionId, cls, params, true, true)
    }

    @JvmStatic
    fun <T> httpSettingListCall(functionId: String, cls: Class<T>, params: HashMap<String, Any>?,
                                isPost: Boolean): Observable<ColorResponse<List<T>>> {
        return httpSettingListCall(functionId, cls, params, isPost, true)
    }

    /**
     * 通用网络请求，直接调用，返回 list
     */
    @JvmStatic
    public fun <T> httpSettingListCall(functionId: String, cls: Class<T>,
                                       params: HashMap<String, Any>? = null,
                                       isPost: Boolean = true,
                                       isEncryptBody: Boolean = true): Observable<ColorResponse<List<T>>> {
        // Same flow as httpSettingCall, except the payload is a list that the shown paths never
        // leave null.
        return Observable.create<ColorResponse<List<T>>> { subscriber ->
            val h = createCommonHttpSetting(functionId, params, isPost, isEncryptBody)
            h.setListener(object : CustomOnAllListener {

                override fun onStart() {
                }

                override fun onProgress(p0: Int, p1: Int) {
                }

                override fun onEnd(p0: HttpResponse?) {
                    try {
                        if (p0 != null) {
                            val res = p0.getJSONObject()
                            val code = res.optInt("code")
                            val success = res.optBoolean("success")
                            val msg = res.optString("msg")
                            val echo = res.optString("echo")
                            // When an array is read from data, each element is serialised back to
                            // a string and parsed into cls one at a time. No array leaves the list
                            // empty. One element that fails to parse fails the whole call through
                            // the catch below.
                            val str = res.getJSONArrayOrNull("data")
                            val list = mutableListOf<T>()
                            if (str != null) {
                                val len = str.length()

                                for (i in 0 until len) {
                                    val o = str.getJSONObject(i).toString()
                                    val t = JsonUtils.getInstance().fromJson<T>(o, cls)
                                    list.add(t)
                                }
                            }

                            // Success is not checked here; callers must inspect code and success
                            // themselves.
                            val response = ColorResponse<List<T>>(code, success, msg, echo, list)
                            subscriber.onNext(response)
                        }
                        subscriber.onCompleted()
                    } catch (e: Exception) {
                        subscriber.onError(e)
                    }
                }

                override fun onError(p0: HttpError?) {
                    if (p0 != null) {
                        if (p0.httpResponse != null) {
                            val response = p0.httpResponse
                            val res = response.getJSONObject()
                            // Same split as in httpSettingCall: a readable code emits an envelope
                            // item, otherwise the PriceBean fallback runs.
                            val code = res.optInt("code", invalidCode)
                            if (code != invalidCode) {
                                val success = res.optBoolean("success")
                                val msg = res.optString("msg")
                                val echo = res.optString("echo")
                                // Error envelopes on this path always carry an empty list, because
                                // data is not read at all.
                                val str = mutableListOf<T>()
                                val response = ColorResponse<List<T>>(code, success, msg, echo, str)
                                subscriber.onNext(response)
                            } else {
                                val res: String = p0.httpResponse.string
                                if (!TextUtils.isEmpty(res)) {
                                    try {
                                        val priceBean = JsonUtils.getInstance().fromJson(res, PriceBean::class.java)
                                        // Same PriceBean fallback as the single-object call, with
                                        // success false, echo set to the empty string and an empty
                                        // list as payload.
                                        val colorResponse = ColorResponse<List<T>>(priceBean.code?.toIntOrNull() ?: 605,
                                                                                   false, null, "", mutableListOf())
                                        subscriber.onNext(colorResponse)
                                    } catch (e: Exception) {
                                    }

                                }
                            }
                            subscriber.onCompleted()
                        } else {
                            subscriber.onError(p0)
                        }
                    }
                }
            })
            HttpGroupUtils.getHttpGroupaAsynPool().add(h)
        }

    }


    @JvmStatic
    fun httpSettingCallForFlutter(functionId: String): Observable<ColorResponse<String>> {
        return httpSettingCallForFlutter(functionId, null, true, true)
    }

    @JvmStatic
    fun httpSettingCallForFlutter(functionId: String, params: HashMap<String, Any>?): Observable<ColorResponse<String>> {
        return httpSettingCallForFlutter(functionId, params, true, true)
    }

    @JvmStatic
    fun httpSettingCallForFlutter(functionId: String, params: HashMap<String, Any>?, isPost: Boolean): Observable<ColorResponse<String>> {
        return httpSettingCallForFlutter(functionId, params, isPost, true)
    }

    /**
     * 通用网络请求，data 以字符串形式返回
     */
    @JvmStatic
    public fun httpSettingCallForFlutter(functionId: String,
                                         params: HashMap<String, Any>? = null,
                                         isPost: Boolean = true,
                                         isEncryptBody: Boolean = true): Observable<ColorResponse<String>> {
        // String variant: data is passed through as the text read from the envelope and is not
        // parsed into a type, so decoding is left to the caller.
        return Observable.create<ColorResponse<String>> { subscriber ->
            val h = createCommonHttpSetting(functionId, params, isPost, isEncryptBody)
            h.setListener(object : CustomOnAllListener {
                override fun onProgress(p0: Int, p1: Int) {
                }

                override fun onEnd(p0: HttpResponse?) {
                    try {
                        if (p0 != null) {
                            val res = p0.getJSONObject()
                            // Unlike the list call, a missing code here shows up as invalidCode in
                            // the emitted response.
                            val code = res.optInt("code", invalidCode)
                            val success = res.optBoolean("success")
                            val msg = res.optString("msg")
                            val echo = res.optString("echo")
                            val data = res.optString("data")
                            val colorResponse = ColorResponse(code, success, msg, echo, data?.toString() ?: "")
                            subscriber.onNext(colorResponse)
                        }
                        subscriber.onCompleted()
                    } catch (e: Exception) {
                        subscriber.onError(e)
                    }
                }

                override fun onStart() {
                }

                override fun onError(p0: HttpError?) {
                    if (p0 != null) {
                        if (p0.httpResponse != null) {
                            val response = p0.httpResponse
                            val res = response.getJSONObject()
                            val code = res.optInt("code", invalidCode)
                            // Mirrors the other two error handlers. A readable code yields an
                            // envelope item, keeping data as a string exactly as in onEnd.
                            if (code != invalidCode) {
                                val success = res.optBoolean("success")
                                val msg = res.optString("msg")
                                val echo = res.optString("echo")
                                val data = res.optString("data")
                                val colorResponse = ColorResponse(code, success, msg, echo, data?.toString() ?: "")
                                subscriber.onNext(colorResponse)
                            } else {
                                val res: String = p0.httpResponse.string
                                if (!TextUtils.isEmpty(res)) {
                                    try {
                                        val priceBean = JsonUtils.getInstance().fromJson(res, PriceBean::class.java)
                                        // The fallback uses the PriceBean code or 605, success
                                        // false, null msg and echo, and an empty data string. A
                                        // parse failure is swallowed and only completion follows.
                                        val colorResponse = ColorResponse(priceBean.code?.toIntOrNull() ?: 605, false, null, null, "")
                                        subscriber.onNext(colorResponse)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                            subscriber.onCompleted()
                        } else {
                            subscriber.onError(p0)
                        }
                    }
                }

            })
            // As in the other two calls, the request is queued only inside the create block, once
            // per subscription.
            HttpGroupUtils.getHttpGroupaAsynPool().add(h)
        }

    }

    fun test() {
    }

}
