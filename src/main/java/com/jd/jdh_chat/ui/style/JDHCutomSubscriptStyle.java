package com.jd.jdh_chat.ui.style;

import android.graphics.Color;

/**
 * A text badge on a function item, on a resource or a drawn rounded background. Sizes in dp, text in sp.
 */
public class JDHCutomSubscriptStyle {
    public String subscriptText;
    public int subscriptHeight;
    public int subscriptPadding = 4;
    public int subscriptBackgroundResId;
    public int subscriptBackgroundCornerRadius = 8;
    public int subscriptBackgroundBorderWidth;
    public int subscriptBackgroundBorderColor;
    public int subscriptBackgroundColor = Color.RED;
    public int textSize = 10;
    public int textColor = Color.WHITE;
}
