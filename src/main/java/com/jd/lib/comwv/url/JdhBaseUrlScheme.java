package com.jd.lib.comwv.url;

import com.jd.lib.comwv.ActivityEventListener;
import com.jd.lib.comwv.JdhWebFragment;

/**
 * Handles the page's navigations to urls starting with {@link #startsWithScheme()} (any case).
 */
public abstract class JdhBaseUrlScheme {
    /** Set by a scheme that starts pages for a result. */
    public ActivityEventListener mActivityEventListener;
    protected JdhWebFragment mWebFragment;

    public void setWebFragment(JdhWebFragment webFragment) {
        mWebFragment = webFragment;
    }

    public abstract String startsWithScheme();

    public abstract void dealUrl(String url);
}
