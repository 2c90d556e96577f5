/*
 * Names the X5 WebSettings cache modes so that callers can pick one as an enum and pass its
 * modeValue on, for example to JdhDefaultWebSettings.setCacheMode.
 */
package com.jd.lib.comwv;

import com.tencent.smtt.sdk.WebSettings;

/**
 * Web view cache modes.
 */
public enum WebSettingsCacheMode {
    LOAD_DEFAULT(WebSettings.LOAD_DEFAULT),
    LOAD_CACHE_ELSE_NETWORK(WebSettings.LOAD_CACHE_ELSE_NETWORK),
    LOAD_NO_CACHE(WebSettings.LOAD_NO_CACHE),
    LOAD_CACHE_ONLY(WebSettings.LOAD_CACHE_ONLY);

    /**
     * The X5 constant that this mode stands for.
     */
    public final int modeValue;

    WebSettingsCacheMode(int modeValue) {
        this.modeValue = modeValue;
    }
}
