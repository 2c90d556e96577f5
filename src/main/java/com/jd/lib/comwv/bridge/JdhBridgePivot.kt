package com.jd.lib.comwv.bridge

import android.app.Activity
import com.dorvoza.app.platform.jsbridge.JDHOJSBridge
import com.dorvoza.app.platform.jsbridge.IWebView

/**
 * JdhBridgePivot is a JSBridge implementation based on BaseOpenJSBridge
 */
class JdhBridgePivot(
    activity: Activity?,
    webView: IWebView
) : JDHOJSBridge(activity, webView, null) {

    /**
     * This is the fixed name handed to BaseOpenJSBridge, and script calls to this bridge rely on
     * it.
     */
    override fun getBridgeName(): String = "jdho_"


}
