/* Stand-in for the vendor risk-handling SDK: the risky server response to handle. */
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public class JDRiskHandleOption {
    public String response;
}
