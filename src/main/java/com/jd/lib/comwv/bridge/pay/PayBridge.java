/*
 * Forwards the page's pay call to the PayCallback the app sets. While no callback is set, the call
 * does nothing and the page gets no answer.
 */
package com.jd.lib.comwv.bridge.pay;

import android.webkit.JavascriptInterface;

import com.jd.lib.comwv.bridge.JdhBaseJsBridge;

/**
 * Page API "payBridge": pay(orderInfo, callbackFunction).
 */
public class PayBridge extends JdhBaseJsBridge {
    private PayCallback callBack;

    public void setCallBack(PayCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * callbackFunction is passed on unchanged, so the callback can use it to answer the page.
     */
    @JavascriptInterface
    public void pay(String orderInfo, String callbackFunction) {
        if (callBack != null) {
            callBack.onPay(orderInfo, callbackFunction);
        }
    }

    @Override
    public String getBridgeName() {
        return "payBridge";
    }
}
