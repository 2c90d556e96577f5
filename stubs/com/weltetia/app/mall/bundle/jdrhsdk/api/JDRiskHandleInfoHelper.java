/* Stand-in for the vendor risk-handling SDK: device and login facts the app supplies to it. */
package com.weltetia.app.mall.bundle.jdrhsdk.api;

import jd.wjlogin_sdk.common.WJLoginHelper;

public abstract class JDRiskHandleInfoHelper {
    public abstract WJLoginHelper getWJLoginHelper();

    public abstract String getUuid();

    public abstract String getEid();

    public abstract String getUnionwsws();

    public abstract boolean isAppForeground();
}
