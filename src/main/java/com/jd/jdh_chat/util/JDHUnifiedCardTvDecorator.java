/*
 * Applies a card label's style to a TextView; nothing happens when either one is null.
 */
package com.jd.jdh_chat.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.jd.jdh_chat.ui.entry.JDHUnifiedImgTextCardStyle;

/**
 * Applies a card label's style to its TextView.
 */
public class JDHUnifiedCardTvDecorator {
    public static void decorate(TextView tv, JDHUnifiedImgTextCardStyle.Label style) {
        if (tv == null || style == null) {
            return;
        }
        if (!TextUtils.isEmpty(style.textColor)) {
            try {
                // An unparsable colour string is ignored and the view keeps its current colour.
                tv.setTextColor(Color.parseColor(style.textColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // A size of zero or less leaves the current size.
        if (style.fontSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize);
        }
        // Bold is always applied, so false resets a bold view to normal.
        tv.setTypeface(null, style.bold ? Typeface.BOLD : Typeface.NORMAL);
        // A value of zero or less leaves the line limit and the ellipsis unchanged.
        if (style.maxLines > 0) {
            tv.setMaxLines(style.maxLines);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
