/* Stand-in for the vendor home-page platform's settings store (Laputa): SharedPreferences of the application given to Laputa.init. */
package com.jd.health.laputa.platform.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.health.laputa.platform.Laputa;

public class LaputaSharedPreferences {
    private static final LaputaSharedPreferences INSTANCE = new LaputaSharedPreferences();

    public enum KeyConstant {
        LAPUTA_MARKET_MODE_ENABLED, BOTTOM_TAB_DOT_HAS_SHOWED, STOREY_OPENED_NEW_GIFT_BAG_POP_DATE,
        STOREY_OPENED_NEW_GIFT_BAG_POP_COUNT, CITY_CHANGE_TIME, CURRENT_CITY_INFO
    }

    public static LaputaSharedPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Laputa.getInstance().getContext().getSharedPreferences("laputa_settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(KeyConstant key, boolean def) {
        return getBoolean(key.name(), def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(KeyConstant key, String def) {
        return prefs().getString(key.name(), def);
    }

    public void putString(KeyConstant key, String value) {
        prefs().edit().putString(key.name(), value).apply();
    }

    public int getInt(KeyConstant key, int def) {
        return prefs().getInt(key.name(), def);
    }

    public void putInt(KeyConstant key, int value) {
        prefs().edit().putInt(key.name(), value).apply();
    }

    public long getLong(KeyConstant key, long def) {
        return prefs().getLong(key.name(), def);
    }

    public void putLong(KeyConstant key, long value) {
        prefs().edit().putLong(key.name(), value).apply();
    }
}
