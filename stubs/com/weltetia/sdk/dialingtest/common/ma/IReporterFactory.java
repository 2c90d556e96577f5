/* Stand-in for the vendor dialing-test SDK's reporting hooks (IReporterFactory). */
package com.weltetia.sdk.dialingtest.common.ma;

import android.content.Context;

import java.util.HashMap;

public interface IReporterFactory {
    String getParam(Context context, String pin, String jdvInfo);

    boolean getIsNeedReport(Context context, String pin, String jdvInfo);

    void reportData(HashMap<String, String> data);
}
