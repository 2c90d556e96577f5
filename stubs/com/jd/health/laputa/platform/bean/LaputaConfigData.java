/*
 * Stand-in for the vendor home-page platform (Laputa): the home page's configuration (parsed with
 * Gson): the bottom tabs and, when the server sends one, the next splash ad (as plain JSON).
 */
package com.jd.health.laputa.platform.bean;

import com.google.gson.JsonObject;

public class LaputaConfigData {
    private boolean isAssets;
    public LaputaTabBean tabConfig;
    public JsonObject splashAd;

    /** Whether it came from the bundled assets rather than the stored copy. */
    public boolean isAssets() {
        return isAssets;
    }

    public void setAssets(boolean assets) {
        isAssets = assets;
    }
}
