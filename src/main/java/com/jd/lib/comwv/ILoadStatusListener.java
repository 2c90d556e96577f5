package com.jd.lib.comwv;

/**
 * Start, errors (by kind) and end of a page load.
 */
public interface ILoadStatusListener {
    void onLoadStart();

    void onLoadError(String kind, String msg);

    void onLoadFinish();
}
