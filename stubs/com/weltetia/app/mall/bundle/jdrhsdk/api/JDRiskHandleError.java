/* Stand-in for the vendor risk-handling SDK: a failed check, as JSON. */
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public class JDRiskHandleError {
    public final String jsonStr;

    public JDRiskHandleError(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
