package com.jd.lib.comwv;

/**
 * Back on the page after the login page.
 */
public interface OnAfterSkipLoginAndOnWebResumeListener {
    /** The user signed in with another account: the url to load instead, or null for the same url. */
    String onAccountChanged(String url);

    void onResumeButNotLogin();
}
