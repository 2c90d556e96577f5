/* Stand-in for the vendor performance reporter (PerformanceReporter): the strategy in force (none until one is set) and the reports it was given, in memory. */
package com.weltetia.app.mall.performance;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import performance.jd.jdreportperformance.entity.StategyEntity;

public class PerformanceReporter {
    public static volatile StategyEntity strategy;
    public static final List<HashMap<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    public static StategyEntity getStrategyEntity(Context context, String pin, String jdv) {
        return strategy;
    }

    /** Reports are wanted while a strategy is in force. */
    public static boolean getIsNeedReport(Context context, String pin, String jdv) {
        return strategy != null;
    }

    public static void reportData(Context context, HashMap<String, String> data) {
        REPORTS.add(data);
    }
}
