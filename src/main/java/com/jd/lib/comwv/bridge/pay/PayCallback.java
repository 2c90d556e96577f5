package com.jd.lib.comwv.bridge.pay;

/**
 * Pays an order for the page; the page's function is called with the result.
 */
public interface PayCallback {
    void onPay(String orderInfo, String callbackFunction);
}
