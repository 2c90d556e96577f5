package com.jd.jdh_chat.ui.entry;

import android.graphics.Color;
import android.view.View;

import com.jd.jdh_chat.ui.style.JDHCountSubscriptStyle;
import com.jd.jdh_chat.ui.style.JDHCutomSubscriptStyle;

/**
 * One button of the function drawer: icon, label, badge (0 none, 1 dot, 2 count, 3 custom) and
 * its click handlers. Sizes are in dp, the font size in sp.
 */
public class JDHChatFunctionEntry {
    public int iconSize = 48;
    public int iconResId;
    public String iconUrl;
    public String text;
    public int fontSize = 12;
    public int textColor = Color.parseColor("#666666");
    public int textBottomMargin;
    public int subscriptType;
    public int subscriptDotSize = 8;
    public JDHCountSubscriptStyle countStyle;
    public JDHCutomSubscriptStyle subscriptStyle;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public JDHChatFunctionType functionType = JDHChatFunctionType.FUNCTION_TYPE_DEFAULT;
}
