/*
 * Exposes navigation-bar operations to web pages. Each @JDHOJS method registers a
 * JDHOJsApiListener with execute under the given api name. Its onReady passes the request data to
 * TitleViewJsBridge and then answers through the JDHOJSCallback, using the webView and the
 * callbackId. Every handler prints any exception and replies with onFail instead of onSuccess. A
 * null titleViewJsBridge is skipped by the safe call, so the page still gets a success reply
 * although nothing changed.
 */
package com.jd.lib.comwv.bridge.jdh

import com.jd.lib.comwv.bridge.title.TitleViewJsBridge
import com.dorvoza.app.platform.jsbridge.BaseJsApi
import com.dorvoza.app.platform.jsbridge.IWebView
import com.dorvoza.app.platform.jsbridge.JDHOJS
import com.dorvoza.app.platform.jsbridge.JDHOJSCallback
import com.dorvoza.app.platform.jsbridge.JDHOJsApiListener
import org.json.JSONObject

/**
 * Navigation BaseJsApi
 * 统一管理导航相关的JSBridge方法
 */
class JdhNavigationBridge(
    private val titleViewJsBridge: TitleViewJsBridge?,
    webView: IWebView
) : BaseJsApi(null, webView, null) {

    /**
     * 设置导航背景
     * @param apiName 方法名
     */
    @JDHOJS
    fun setNaviBackground(apiName: String) {
        execute(apiName, object: JDHOJsApiListener {
            override fun onReady(p0: String?, callbackId: String?, data: JSONObject?, callback: JDHOJSCallback?) {
                try {
                    // A null data throws at the non-null assertion and ends in onFail. Otherwise
                    // the whole JSON object is handed over as a string.
                    titleViewJsBridge?.setNaviBackground(data!!.toString(0))
                    // The result argument is null, so the page receives no payload.
                    callback!!.onSuccess(webView, callbackId, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback!!.onFail(webView, callbackId, null, null)
                }
            }

        })
    }

    /**
     * 配置按钮
     * @param apiName 方法名
     */
    @JDHOJS
    fun configBtn(apiName: String) {
        execute(apiName, object : JDHOJsApiListener {
            override fun onReady(p0: String?, callbackId: String?, data: JSONObject?, callback: JDHOJSCallback?) {
                try {
                    // Same forwarding as setNaviBackground: the full request JSON is passed as
                    // text and left to TitleViewJsBridge to interpret.
                    titleViewJsBridge?.configBtn(data!!.toString(0))
                    callback!!.onSuccess(webView, callbackId, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback!!.onFail(webView, callbackId, null, null)
                }
            }

        })
    }

    /**
     * 配置按钮（6.10以上版本）
     * @param apiName 方法名
     */
    @JDHOJS
    fun configBtnSince610(apiName: String) {
        execute(apiName, object : JDHOJsApiListener {
            override fun onReady(p0: String?, callbackId: String?, data: JSONObject?, callback: JDHOJSCallback?) {
                try {
                    // Differs from configBtn only in the TitleViewJsBridge method it calls; the
                    // data and reply handling are the same.
                    titleViewJsBridge?.configBtnSince610(data!!.toString(0))
                    callback!!.onSuccess(webView, callbackId, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback!!.onFail(webView, callbackId, null, null)
                }
            }

        })
    }

    /**
     * 显示关闭按钮
     * @param apiName 方法名
     */
    @JDHOJS
    fun showCloseBtn(apiName: String) {
        execute(apiName, object : JDHOJsApiListener {
            override fun onReady(p0: String?, callbackId: String?, data: JSONObject?, callback: JDHOJSCallback?) {
                try {
                    // The request data is not read here, so a call with null data still succeeds.
                    titleViewJsBridge?.showCloseBtn()
                    callback!!.onSuccess(webView, callbackId, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback!!.onFail(webView, callbackId, null, null)
                }
            }

        })
    }

    /**
     * 配置导航栏
     */
    @JDHOJS
    fun configNavigationBar(apiName: String) {
        execute(apiName, object : JDHOJsApiListener {
            override fun onReady(p0: String?, callbackId: String?, data: JSONObject?, callback: JDHOJSCallback?) {
                try {
                    // A null data fails at the assertion before configNavigationBar is reached.
                    titleViewJsBridge?.configNavigationBar(data!!.toString(0))
                    callback!!.onSuccess(webView, callbackId, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback!!.onFail(webView, callbackId, null, null)
                }
            }

        })
    }

    /**
     * 获取导航栏高度
     */
    @JDHOJS
    fun getNaviHeight(apiName: String) {
        execute(apiName, object : JDHOJsApiListener {
            override fun onReady(p0: String?, callbackId: String?, data: JSONObject?, callback: JDHOJSCallback?) {
                try {
                    val jo = JSONObject()
                    // If titleViewJsBridge is null, the value is null, and JSONObject.put with a
                    // null value removes the key. The reply is then {} instead of, for example,
                    // {"height":120}.
                    jo.put("height", titleViewJsBridge?.naviHeight)
                    // This is the only handler that returns data: the JSON text is sent back as
                    // the success result.
                    callback!!.onSuccess(webView, callbackId, jo.toString(0), null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback!!.onFail(webView, callbackId, null, null)
                }
            }

        })
    }

    /**
     * Passes the title field of the request to TitleViewJsBridge.setTitle.
     */
    @JDHOJS
    fun setTitle(apiName: String) {
        execute(apiName, object : JDHOJsApiListener {
            override fun onReady(p0: String?, callbackId: String?, data: JSONObject?, callback: JDHOJSCallback?) {
                try {
                    // A missing title becomes an empty string, which is still passed on and
                    // reported as a success.
                    val title = data!!.optString("title", "")
                    titleViewJsBridge?.setTitle(title)
                    callback!!.onSuccess(webView, callbackId, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback!!.onFail(webView, callbackId, null, null)
                }
            }

        })
    }
}
