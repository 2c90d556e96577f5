/*
 * Stand-in for the vendor home-page platform's layout helpers (Laputa). "Format" sizes are design
 * units of a 375-unit-wide screen, scaled to pixels of the real screen width; plain sizes are pixels.
 */
package com.jd.health.laputa.platform.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.jd.health.laputa.platform.Laputa;

import java.util.List;

public class LaputaCellUtils {
    private static final float DESIGN_WIDTH = 375f;

    public static int getFormatSize(float size) {
        return Math.round(size * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }

    /** A size that is not a number gives fallback. */
    public static int getFormatSize(String size, int fallback) {
        return format(size, fallback);
    }

    /** Each size of the list (up to four) scaled; none gives zeros. */
    public static int[] parseArrayInts(List<String> sizes) {
        int[] out = new int[4];
        for (int i = 0; sizes != null && i < Math.min(4, sizes.size()); i++) out[i] = format(sizes.get(i), 0);
        return out;
    }

    /** A colour resource of the app. */
    public static int getFormatColor(int colorRes) {
        return Laputa.getInstance().getContext().getResources().getColor(colorRes);
    }

    /** A #RRGGBB / #AARRGGBB colour; anything else is transparent. */
    public static int getFormatColor(String color) {
        try {
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    public static void setHeight(int height, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        setSize(lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width, height, view);
    }

    /** A rounded background (radii top-left, top-right, bottom-right, bottom-left) with a border, at least minWidth x minHeight. */
    public static void setViewBgColor(View view, int[] radii, int bgColor, int borderWidth, int borderColor,
                                      int minWidth, int minHeight) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(bgColor);
        d.setStroke(borderWidth, borderColor);
        if (radii != null && radii.length >= 4) {
            d.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
        }
        d.setSize(minWidth, minHeight);
        view.setMinimumWidth(minWidth);
        view.setBackground(d);
    }

    private static int format(String size, int fallback) {
        try {
            return getFormatSize(Float.parseFloat(size.trim()));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static void setSize(int width, int height, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** A size that is not a number keeps the view's current one. */
    public static void setSizeFormat(String width, String height, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int w = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width;
        int h = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        setSize(format(width, w), format(height, h), view);
    }

    /** margins: top, right, bottom, left. */
    public static void setMarginFormat(List<String> margins, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (margins == null || margins.size() < 4 || !(lp instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
        m.setMargins(format(margins.get(3), m.leftMargin), format(margins.get(0), m.topMargin),
                format(margins.get(1), m.rightMargin), format(margins.get(2), m.bottomMargin));
        view.setLayoutParams(m);
    }

    /** Loads url with the corners rounded: radii top-left, top-right, bottom-right, bottom-left. */
    public static void setCornerImage(ImageView view, String url, int[] radii, RequestListener<Drawable> listener) {
        Glide.with(view).load(url)
                .transform(new GranularRoundedCorners(getFormatSize(radii[0]), getFormatSize(radii[1]),
                        getFormatSize(radii[2]), getFormatSize(radii[3])))
                .listener(listener)
                .into(view);
    }
}
