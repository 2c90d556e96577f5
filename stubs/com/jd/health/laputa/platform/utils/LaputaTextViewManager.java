/* Stand-in for the vendor home-page platform (Laputa): styles a TextView (sizes in pixels, colours as #RRGGBB). */
package com.jd.health.laputa.platform.utils;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.jd.health.laputa.platform.bean.TextViewData;

import java.util.HashSet;

public class LaputaTextViewManager {
    private final TextView view;

    public LaputaTextViewManager(TextView view) {
        this.view = view;
    }

    /** weight "bold" or a number of 600 and up is bold; family is a system font family name. */
    public LaputaTextViewManager setTextFont(String weight, String family) {
        view.setTypeface(LaputaCellUtils.getTypeFace(view.getContext(), family, weight));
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

    public LaputaTextViewManager setTextWeight(String weight) {
        return setTextFont(weight, null);
    }

    /** Applies the text bean's style (and text); fields named in skip ("text", "padding", ...) are left alone. */
    public LaputaTextViewManager setTextViewData(TextViewData data, HashSet<String> skip) {
        return setTextViewData(data, skip, true, true);
    }

    /** withSize / withColor: whether the size / colour are applied too. */
    public LaputaTextViewManager setTextViewData(TextViewData data, HashSet<String> skip, boolean withSize, boolean withColor) {
        if (data == null) return this;
        if (withSize && data.fontSize > 0) setTextSize(LaputaCellUtils.getFormatSize(data.fontSize));
        if (withColor && data.fontColor != 0) view.setTextColor(data.fontColor);
        setTextFont(data.fontWeight, data.fontFamily);
        if ((skip == null || !skip.contains("padding")) && data.padding != null) {
            int[] p = LaputaCellUtils.parseArrayInts(data.padding);
            view.setPadding(p[3], p[0], p[1], p[2]);
        }
        if ((skip == null || !skip.contains("text")) && data.text != null) view.setText(data.text);
        return this;
    }

    public LaputaTextViewManager setTextNotNull(String text) {
        view.setText(text == null ? "" : text);
        return this;
    }
}
