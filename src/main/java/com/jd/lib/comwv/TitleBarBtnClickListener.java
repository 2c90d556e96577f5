package com.jd.lib.comwv;

/**
 * Handles taps on title bar buttons of one type.
 */
public interface TitleBarBtnClickListener {
    String type();

    /** data is the share JSON or the button's jump. */
    void click(String data);
}
