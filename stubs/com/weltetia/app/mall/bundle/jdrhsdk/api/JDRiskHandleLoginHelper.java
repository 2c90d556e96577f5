/* Stand-in for the vendor risk-handling SDK: how it asks the app to log the user out or in again. */
package com.weltetia.app.mall.bundle.jdrhsdk.api;

import android.content.Context;

public abstract class JDRiskHandleLoginHelper {
    public abstract void jumpToLogin(Context context, String paramsJson);

    public abstract void exitLogin(Context context);
}
