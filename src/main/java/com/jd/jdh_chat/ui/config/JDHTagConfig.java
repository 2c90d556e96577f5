package com.jd.jdh_chat.ui.config;

import android.graphics.Color;

/**
 * The tag bar above the input: its height and bottom margin (dp) and background.
 */
public class JDHTagConfig {
    public int tagHeight = 40;
    public int bottomMargin;
    public int backgroundColor = Color.TRANSPARENT;

    public JDHTagConfig() {
    }
}
