/*
 * Stand-in for the vendor home-page platform's floor-data store (Laputa): the last floor data
 * saved per id (not per user), kept in SharedPreferences of the application given to Laputa.init.
 */
package com.jd.health.laputa.platform.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.health.laputa.platform.Laputa;

public class LaputaDbUtils {
    private static SharedPreferences prefs() {
        Context context = Laputa.getInstance().getContext();
        if (context == null) throw new IllegalStateException("Laputa.init was not called");
        return context.getSharedPreferences("laputa_floor_data", Context.MODE_PRIVATE);
    }

    /** The saved data of floor id, or null. */
    public static String getStaticFloorDataNoPin(String id) {
        return prefs().getString(id, null);
    }

    /** Saves (or, with null, removes) the data of floor id. */
    public static void putStaticFloorDataNoPin(String id, String data) {
        if (data == null) prefs().edit().remove(id).apply();
        else prefs().edit().putString(id, data).apply();
    }
}
