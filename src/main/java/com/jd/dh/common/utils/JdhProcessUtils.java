package com.jd.dh.common.utils;

import android.app.Application;
import android.content.Context;

public class JdhProcessUtils {
    /** The main process is the one named after the package. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
