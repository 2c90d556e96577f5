/*
 * Starts a dialing-test SDK with a reporter factory whose three callbacks all delegate to
 * PerformanceReporter: fetching a strategy parameter, asking whether to report, and uploading
 * data. initAndDetect is the only public path, and it calls the private init before doActiveTest
 * so the factory is registered before the test runs.
 */
package com.jd.dh.common.performance;

import android.content.Context;
import android.util.Log;

import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.sdk.dialingtest.JdDTSdk;
import com.weltetia.sdk.dialingtest.common.ma.IReporterFactory;

import java.util.HashMap;

import performance.jd.jdreportperformance.entity.StategyEntity;

public class DTUtil {

    /**
     * The context is captured as final so that reportData, which receives only the map, can still
     * hand it to PerformanceReporter.
     */
    private static void init(final Context context){
        JdDTSdk.init(context, false, new IReporterFactory() {
            @Override
            public String getParam(Context context, String pin, String jdvInfo) {
                StategyEntity itemInfo = PerformanceReporter.getStrategyEntity(context, pin, jdvInfo);
                // A missing strategy gives the SDK an empty string rather than null.
                return itemInfo == null ? "" : itemInfo.param;
            }

            @Override
            public boolean getIsNeedReport(Context context, String pin, String jdvInfo) {
                boolean fg = PerformanceReporter.getIsNeedReport(context, pin, jdvInfo);
                Log.e("gt","dt util isNeedReport:"+fg);
                return fg;
            }

            @Override
            public void reportData(HashMap<String, String> data) {
                Log.e("gt","dt util hashMap:"+data);
                PerformanceReporter.reportData(context, data);
            }
        });
    }
    public static void initAndDetect(Context context){
        init(context);
        JdDTSdk.doActiveTest();
    }
}
