/*
 * Exposes native login state, device details, key-value storage and image saving to web pages over
 * the JDH JS bridge. Each @JDHOJS method passes the raw request JSON to execute, whose listener
 * receives the parsed params, a callbackId and a JDHOJSCallback. The handler answers through that
 * callback against the same webView and callbackId. Most work goes to the nullable userCallback,
 * while device fields come straight from BaseInfo. Each body sits in try/catch, so anything thrown
 * synchronously becomes onFail with no payload; requestLogin and saveImageToPhoteAlbum reply later
 * from their own callbacks.
 */
package com.jd.lib.comwv.bridge.jdh

import com.jd.lib.comwv.IRequestLoginCallback
import com.jd.lib.comwv.bridge.user.UserCallback
import com.jd.lib.comwv.utils.JDWebPermissionInterface
import com.dorvoza.app.platform.jsbridge.BaseJsApi
import com.dorvoza.app.platform.jsbridge.IWebView
import com.dorvoza.app.platform.jsbridge.JDHOJS
import com.dorvoza.app.platform.jsbridge.JDHOJSCallback
import com.dorvoza.app.platform.jsbridge.JDHOJsApiListener
import com.weltetia.sdk.baseinfo.BaseInfo
import org.json.JSONObject

/**
 * JDH 框架 JS Bridge 实现
 */
class JdhUserBridge(
    private val userCallback: UserCallback?,
    webView: IWebView
) : BaseJsApi(null, webView, null) {

    /**
     * 判断是否已登录
     */
    @JDHOJS
    fun isAppLogin(json: String) {
        // The anonymous listener is the only place the reply is produced; execute supplies the
        // params and the callbackId that ties the reply to the page's pending call.
        execute(json, object : JDHOJsApiListener {
            override fun onReady(action: String?, callbackId: String, params: JSONObject, callback: JDHOJSCallback) {
                try {
                    // With no userCallback the answer is "not logged in" rather than a failure, so
                    // the page still gets {"status":1,"data":0}.
                    val isLogin = userCallback?.let { it.isAppLogin() } ?: false
                    // Payload is compact JSON with status 1 and data as 1 or 0, e.g.
                    // {"status":1,"data":1} when logged in.
                    callback.onSuccess(webView, callbackId, JSONObject().apply {
                        put("status", 1)
                        put("data", if (isLogin) 1 else 0)
                    }.toString(0), null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(webView, callbackId, null, null)
                }
            }
        })
    }

    /**
     * 请求登录
     */
    @JDHOJS
    fun requestLogin(json: String) {
        execute(json, object : JDHOJsApiListener {
            override fun onReady(action: String?, callbackId: String, params: JSONObject, callback: JDHOJSCallback) {
                try {
                    // The reply is deferred until the login flow calls back. The surrounding catch
                    // only covers exceptions thrown while starting the request, not errors raised
                    // later inside onSuccess or onFail.
                    userCallback?.requestLogin(object : IRequestLoginCallback {
                        override fun onSuccess(logined: Boolean) {
                            callback.onSuccess(webView, callbackId, JSONObject().apply {
                                put("status", 1)
                                put("data", if (logined) 1 else 0)
                            }.toString(0), null)
                        }

                        // A failed login is reported with no payload, the same shape as an
                        // exception in this handler.
                        override fun onFail() {
                            callback.onFail(webView, callbackId, null, null)
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(webView, callbackId, null, null)
                }
            }
        })
    }

    /**
     * 获取设备基础信息
     */
    @JDHOJS
    fun getPhoneBasicInfo(json: String) {
        execute(json, object : JDHOJsApiListener {
            override fun onReady(action: String?, callbackId: String, params: JSONObject, callback: JDHOJSCallback) {
                try {
                    callback.onSuccess(
                        webView,
                        callbackId,
                        JSONObject().apply {
                            // This reply uses status 0 plus a msg field and nests the device
                            // fields under data, a different envelope from the login replies.
                            put("status", 0)
                            put("msg", "获取设备基础信息成功")
                            put(
                                "data",
                                JSONObject().apply {
                                    put("brand", BaseInfo.getDeviceBrand())
                                    put("model", BaseInfo.getDeviceModel())
                                    // systemName is fixed to "android"; the other fields are read
                                    // from BaseInfo on every call, so nothing is cached here.
                                    put("systemName", "android")
                                    put("systemVersion", BaseInfo.getAndroidVersion())
                                    put("appVersion", BaseInfo.getAppVersionName())
                                    put("appBuild", BaseInfo.getAppVersionCode())
                                })
                        }.toString(0), null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(webView, callbackId, null, null)
                }
            }
        })
    }

    /**
     * 获取设备指纹
     */
    @JDHOJS
    fun getFingerInfo(json: String) {
        execute(json, object : JDHOJsApiListener {
            override fun onReady(action: String?, callbackId: String, params: JSONObject, callback: JDHOJSCallback) {
                try {
                    callback.onSuccess(
                        webView,
                        callbackId,
                        JSONObject().apply {
                            // The fingerprint is returned as a flat object with only cuid and no
                            // status wrapper.
                            put("cuid", BaseInfo.getOSFingerprint())
                        }.toString(0), null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(webView, callbackId, null, null)
                }
            }
        })
    }

    /**
     * App登出
     */
    @JDHOJS
    fun appLogout(json: String) {
        execute(json, object : JDHOJsApiListener {
            override fun onReady(action: String?, callbackId: String, params: JSONObject, callback: JDHOJSCallback) {
                try {
                    // Success is sent even when userCallback is null, so the page cannot tell
                    // whether a logout actually ran.
                    userCallback?.appLogout()
                    callback.onSuccess(webView, callbackId, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(webView, callbackId, null, null)
                }
            }
        })
    }

    /**
     * 保存键值对
     */
    @JDHOJS
    fun saveKv(json: String) {
        execute(json, object : JDHOJsApiListener {
            override fun onReady(action: String?, callbackId: String, params: JSONObject, callback: JDHOJSCallback) {
                try {
                    // optString turns a missing key or value into an empty string instead of
                    // throwing, so the save call and the success reply always go ahead.
                    userCallback?.onJsSaveKv(
                        params.optString("key"),
                        params.optString("value")
                    )
                    callback.onSuccess(webView, callbackId, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(webView, callbackId, null, null)
                }
            }
        })
    }

    /**
     * 根据键获取值
     */
    @JDHOJS
    fun getVByK(json: String) {
        execute(json, object : JDHOJsApiListener {
            override fun onReady(action: String?, callbackId: String, params: JSONObject, callback: JDHOJSCallback) {
                try {
                    // getString, unlike optString, throws when "key" is absent. The catch below
                    // then turns that into onFail.
                    val value = userCallback?.getVByK(params.getString("key"))
                    callback.onSuccess(webView, callbackId, JSONObject().apply {
                        // With org.json, putting a null value removes the key, so a missing value
                        // is sent as "{}" rather than {"value":null}.
                        put("value", value)
                    }.toString(0), null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(webView, callbackId, null, null)
                }
            }
        })
    }

    /**
     * 保存图片到相册
     */
    @JDHOJS
    fun saveImageToPhoteAlbum(json: String) {
        execute(json, object : JDHOJsApiListener {
            override fun onReady(action: String?, callbackId: String, params: JSONObject, callback: JDHOJSCallback) {
                try {
                    val imageUrl = params.optString("imgUrl")
                    // A missing or empty imgUrl returns here without calling either onSuccess or
                    // onFail.
                    if(imageUrl.isEmpty())
                        return
                    val result = JSONObject()
                    // The page's own "callBackId" field (note the spelling) is echoed in the
                    // result. It is separate from the bridge's callbackId used to route the reply.
                    result.put("callBackId", params.optString("callBackId"))
                    userCallback?.onRequestStoragePermission(object :
                        JDWebPermissionInterface.JDWebOnPermissionRequestCallback {
                        override fun onGranted() {
                            // Saving starts only after storage permission is granted. The result
                            // arrives in the lambda, which notifies userCallback before replying
                            // to the page.
                            userCallback?.saveImageToAlbum(imageUrl) { isSuccess ->
                                userCallback?.onSaveImageResult(isSuccess)
                                // Both outcomes are sent with onSuccess; code 0 means saved and -1
                                // means not saved, e.g. {"callBackId":"x","code":-1}.
                                result.put("code", if (isSuccess) 0 else -1)
                                callback.onSuccess(webView, callbackId, result.toString(0), null)
                            }
                        }

                        // A denied permission is reported like a failed save:
                        // onSaveImageResult(false) and code -1, still through onSuccess.
                        override fun onDenied() {
                            userCallback?.onSaveImageResult(false)
                            result.put("code", -1)
                            callback.onSuccess(webView, callbackId, result.toString(0), null)
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(webView, callbackId, null, null)
                }
            }
        })
    }
}
