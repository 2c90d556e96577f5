package com.jd.dh.common.config;

import android.util.Log;

/**
 * Plug-in (Aura bundle) updates, asked for when the first activity is created. The bundles ship
 * inside this app, so a check finds nothing to fetch.
 */
public class AuraPluginManager {
    private static final AuraPluginManager INSTANCE = new AuraPluginManager();

    public static AuraPluginManager getInstance() {
        return INSTANCE;
    }

    public void checkUpdate() {
        Log.d("AuraPluginManager", "bundles are built in, no update to fetch");
    }
}
