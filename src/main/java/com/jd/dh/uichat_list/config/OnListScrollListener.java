package com.jd.dh.uichat_list.config;

/**
 * Scrolling of the chat list: onScrolling while the user drags it, onScrolled when it comes to rest.
 */
public interface OnListScrollListener {
    void onScrolling();

    void onScrolled();
}
