/*
 * Stand-in for the vendor device-fingerprint SDK: initInBackground makes the device's eid once (a
 * UUID kept in SharedPreferences); getLogo returns it, or "" before it was made.
 */
package com.jd.sec;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LogoManager {
    private static LogoManager instance;
    private final SharedPreferences prefs;
    private ServerLocation location;

    public enum ServerLocation { CHA, USA }

    private LogoManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("sec_logo", Context.MODE_PRIVATE);
    }

    public static synchronized LogoManager getInstance(Context context) {
        if (instance == null) instance = new LogoManager(context);
        return instance;
    }

    public synchronized void initInBackground(ServerLocation location) {
        this.location = location;
        if (!prefs.contains("eid")) prefs.edit().putString("eid", UUID.randomUUID().toString()).apply();
    }

    public synchronized ServerLocation getLocation() {
        return location;
    }

    public String getLogo() {
        return prefs.getString("eid", "");
    }
}
