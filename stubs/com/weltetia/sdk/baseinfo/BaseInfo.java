/*
 * Stand-in for the vendor base-info SDK: a device id made once (a UUID) and kept in the app's
 * SharedPreferences, the device's brand and model and the app's version, the foreground state of the
 * app's process, and the app's tasks.
 */
package com.weltetia.sdk.baseinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.List;
import java.util.UUID;

public class BaseInfo {
    private static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    /** The display's metrics. */
    public static android.util.DisplayMetrics getDisplayMetricsObject() {
        return app().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return getDisplayMetricsObject().density;
    }

    public static int getScreenWidth() {
        return getDisplayMetricsObject().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetricsObject().heightPixels;
    }

    public static synchronized String getDeviceId() {
        SharedPreferences prefs = app().getSharedPreferences("baseinfo_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Whether this process is the foreground one (an activity of it is shown). */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pid == Process.myPid()) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getAppVersionName() {
        try {
            Context app = app();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(Integer.MAX_VALUE);
    }

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getAppVersionCode() {
        try {
            Context app = app();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getOSFingerprint() {
        return android.os.Build.FINGERPRINT;
    }
}
