package com.jd.jdh_chat.ui.style;

import android.graphics.Color;

import com.jd.dh.jdh_chat.R;

/**
 * A count badge on a function item ("99+" above 99). Sizes in dp, text in sp.
 */
public class JDHCountSubscriptStyle {
    public int subscriptHeight = 16;
    public int subscriptBackgroundResId = R.drawable.jdh_dot_red;
    public int subscriptPadding = 4;
    public int textColor = Color.WHITE;
    public int minTextSize = 8;
    public int textSize = 10;
    private final int subscriptCount;

    public JDHCountSubscriptStyle(int subscriptCount) {
        this.subscriptCount = subscriptCount;
    }

    public int getSubscriptCount() {
        return subscriptCount;
    }
}
