/*
 * Reads device facts for page APIs from the application that JDHOAppDelegate finds, except
 * getUUID, which uses the context it is given. Each call reads fresh values; only the id persists,
 * in the "jdho_device" preferences.
 */
package com.dorvoza.app.platform.component.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dorvoza.app.platform.basic.app.JDHOAppDelegate;

import java.util.UUID;

/**
 * Device facts for page APIs.
 */
public class JDHODeviceUtil {

    /** A random id made once and kept in the app's preferences. */
    public static synchronized String getUUID(Context context) {
        // synchronized keeps two first calls from making different ids; apply() puts the value in
        // memory at once, so a later call reads it even before it reaches disk.
        SharedPreferences sp = context.getSharedPreferences("jdho_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** "wifi", "mobile" or "none". */
    @SuppressWarnings("deprecation")
    public static String getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) JDHOAppDelegate.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not connected all give
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network other than Wi-Fi, ethernet for one, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isWifiConnected() {
        return "wifi".equals(getNetWorkType());
    }

    public static JDHOPhoneInfo getPhoneInfo() {
        DisplayMetrics dm = JDHOAppDelegate.getApplication().getResources().getDisplayMetrics();
        JDHOPhoneInfo info = new JDHOPhoneInfo();
        info.screenWidth = dm.widthPixels;
        info.screenHeight = dm.heightPixels;
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        return info;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The SIM operator's name, empty without a SIM. */
    public static String getOperatorType() {
        TelephonyManager tm = (TelephonyManager) JDHOAppDelegate.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null name also gives "", so callers always get a
        // string.
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
