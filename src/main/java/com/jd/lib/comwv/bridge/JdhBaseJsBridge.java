package com.jd.lib.comwv.bridge;

import com.jd.lib.comwv.ActivityEventListener;
import com.jd.lib.comwv.JdhWebFragment;

/**
 * A JS interface added to the container's web view under {@link #getBridgeName()}; its
 * {@code @JavascriptInterface} methods are what the page can call.
 */
public abstract class JdhBaseJsBridge {
    /** Set by a bridge that starts pages for a result. */
    public ActivityEventListener mActivityEventListener;
    protected JdhWebFragment mWebFragment;

    public void setWebFragment(JdhWebFragment webFragment) {
        mWebFragment = webFragment;
    }

    public abstract String getBridgeName();
}
