/* Stand-in for the vendor risk-handling SDK: a passed check, as JSON. */
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public class JDRiskHandleData {
    public final String jsonStr;

    public JDRiskHandleData(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
