/* Stand-in for the vendor risk-handling SDK: the outcome of a check. */
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public interface JDRiskHandleListener {
    void onHandleSuccess(JDRiskHandleData data);

    void onHandleFail(JDRiskHandleError error);
}
