/* Stand-in for the vendor home-page platform (Laputa): styles a TextView (sizes in pixels, colours as #RRGGBB). */
package com.jd.health.laputa.platform.utils;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class LaputaTextViewManager {
    private final TextView view;

    public LaputaTextViewManager(TextView view) {
        this.view = view;
    }

    /** weight "bold" or a number of 600 and up is bold; family is a system font family name. */
    public LaputaTextViewManager setTextFont(String weight, String family) {
        boolean bold = "bold".equalsIgnoreCase(weight);
        try {
            bold |= weight != null && Integer.parseInt(weight.trim()) >= 600;
        } catch (NumberFormatException ignored) {
        }
        view.setTypeface(Typeface.create(family, bold ? Typeface.BOLD : Typeface.NORMAL));
        return this;
    }

    public LaputaTextViewManager setTextSize(int px) {
        if (px > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        return this;
    }

    public LaputaTextViewManager setTextColor(String color) {
        if (!LaputaTextUtils.isTextNull(color)) view.setTextColor(LaputaCellUtils.getFormatColor(color));
        return this;
    }

    /** padding: left, top, right, bottom in pixels. */
    public LaputaTextViewManager setTextPadding(int[] padding) {
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        return this;
    }
}
