/*
 * Each getStorageHelper call wraps the app's private preferences file of that name, so helpers
 * made for the same name see the same data. Writes go through apply(): they are visible in memory
 * at once and written to disk later.
 */
package com.dorvoza.app.platform.component.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvoza.app.platform.basic.app.JDHOAppDelegate;

/**
 * Named key/value stores on the app's preferences.
 */
public class JDHOStorageFactory {

    public static JDHOStorageHelper getStorageHelper(String name) {
        return new JDHOStorageHelper(JDHOAppDelegate.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static class JDHOStorageHelper {
        private final SharedPreferences sp;

        JDHOStorageHelper(SharedPreferences sp) {
            this.sp = sp;
        }

        public void putString(String key, String value) {
            // A null value removes the key, as SharedPreferences treats it.
            sp.edit().putString(key, value).apply();
        }

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }

        public void remove(String key) {
            sp.edit().remove(key).apply();
        }
    }
}
