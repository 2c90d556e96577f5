/*
 * Stores and reads typed values in one preferences file named "hybrid". That file is created on
 * first use and cached in a static field for the life of the process. Writes hand the cached
 * preferences to SharedPreferenceUtils helpers, while reads call the SharedPreferences getters
 * directly and return the caller's default when the key is absent.
 */
package com.jd.libs.hybrid.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceUtils {
    private static final String PREFERENCE_FILE = "hybrid";
    /**
     * Volatile lets the double-checked lock in getPreference publish the instance to other threads
     * only once it is fully assigned.
     */
    private static volatile SharedPreferences sPreference;

    /**
     * Only the first call's context is used to create the file; later calls return the cached
     * instance and ignore their context argument.
     */
    private static SharedPreferences getPreference(Context context) {
        if (sPreference == null) {
            synchronized (PreferenceUtils.class) {
                if (sPreference == null) {
                    sPreference = SharedPreferenceUtils.createPreference(context, PREFERENCE_FILE);
                }
            }
        }
        return sPreference;
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferenceUtils.putInt(getPreference(context), key, value);
    }

    /**
     * A key stored with a different type makes the SharedPreferences getter throw
     * ClassCastException rather than return defValue.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPreference(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferenceUtils.putLong(getPreference(context), key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreference(context).getLong(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferenceUtils.putFloat(getPreference(context), key, value);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPreference(context).getFloat(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferenceUtils.putBoolean(getPreference(context), key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreference(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferenceUtils.putString(getPreference(context), key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreference(context).getString(key, defValue);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        SharedPreferenceUtils.putStringSet(getPreference(context), key, value);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        return getPreference(context).getStringSet(key, defValue);
    }
}
