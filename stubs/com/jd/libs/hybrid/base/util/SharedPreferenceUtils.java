/* Stand-in for the vendor hybrid SDK's SharedPreferences writer: opens a preferences file and applies single values. */
package com.jd.libs.hybrid.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferenceUtils {
    public static SharedPreferences createPreference(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void putLong(SharedPreferences sp, String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static void putFloat(SharedPreferences sp, String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public static void putBoolean(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void putString(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void putStringSet(SharedPreferences sp, String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }
}
