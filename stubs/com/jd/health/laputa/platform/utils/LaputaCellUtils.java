/*
 * Stand-in for the vendor home-page platform's layout helpers (Laputa). "Format" sizes are design
 * units of a 375-unit-wide screen, scaled to pixels of the real screen width; plain sizes are pixels.
 */
package com.jd.health.laputa.platform.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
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
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.bumptech.glide.request.RequestOptions;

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

    public static void setWidth(int width, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        setSize(width, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, view);
    }

    public static void setWidthFormat(String width, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        setWidth(format(width, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width), view);
    }

    public static void setHeightFormat(int height, View view) {
        setHeight(getFormatSize(height), view);
    }

    public static void setHeightFormat(String height, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        setHeight(format(height, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height), view);
    }

    /** The floor's height from its style (design units); none keeps the view's own. */
    public static void setHeight(LaputaCell cell, View view) {
        if (cell != null && cell.style != null && cell.style.height >= 0) setHeight(getFormatSize(cell.style.height), view);
    }

    /** The floor's padding from its style (design units: top, right, bottom, left). */
    public static void setViewSpaceSize(LaputaCell cell, View view) {
        int[] p = cell == null || cell.style == null ? null : cell.style.padding;
        if (p != null && p.length >= 4) {
            view.setPadding(getFormatSize(p[3]), getFormatSize(p[0]), getFormatSize(p[1]), getFormatSize(p[2]));
        }
    }

    /** padding: top, right, bottom, left in pixels. */
    public static void setPadding(int[] padding, View view) {
        view.setPadding(padding[3], padding[0], padding[1], padding[2]);
    }

    private static ViewGroup.MarginLayoutParams margins(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) return (ViewGroup.MarginLayoutParams) lp;
        ViewGroup.MarginLayoutParams m = lp == null ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.MarginLayoutParams(lp);
        view.setLayoutParams(m);
        return m;
    }

    /** margins: top, right, bottom, left in pixels. */
    public static void setMargin(int[] m, View view) {
        margins(view).setMargins(m[3], m[0], m[1], m[2]);
        view.requestLayout();
    }

    public static void setMarginTop(int px, View view) {
        margins(view).topMargin = px;
        view.requestLayout();
    }

    public static void setMarginBottom(int px, View view) {
        margins(view).bottomMargin = px;
        view.requestLayout();
    }

    public static void setMarginLeft(int px, View view) {
        margins(view).leftMargin = px;
        view.requestLayout();
    }

    public static void setMarginRight(int px, View view) {
        margins(view).rightMargin = px;
        view.requestLayout();
    }

    public static void setMarginTopFormat(int size, View view) {
        setMarginTop(getFormatSize(size), view);
    }

    public static void setMarginBottomFormat(int size, View view) {
        setMarginBottom(getFormatSize(size), view);
    }

    private static int arrayAt(List<String> sizes, int i) {
        return sizes == null || sizes.size() <= i ? 0 : format(sizes.get(i), 0);
    }

    public static int getArrayTopFormat(List<String> sizes) {
        return arrayAt(sizes, 0);
    }

    public static int getArrayRightFormat(List<String> sizes) {
        return arrayAt(sizes, 1);
    }

    public static int getArrayBottomFormat(List<String> sizes) {
        return arrayAt(sizes, 2);
    }

    public static int getArrayLeftFormat(List<String> sizes) {
        return arrayAt(sizes, 3);
    }

    /** A gradient background of the colours (one colour: plain) with rounded corners (design units). */
    public static void setViewBgColorFormat(View view, List<String> radii, GradientDrawable.Orientation orientation,
                                            List<String> colors) {
        if (colors == null || colors.isEmpty()) return;
        int[] c = new int[Math.max(2, colors.size())];
        for (int i = 0; i < c.length; i++) c[i] = getFormatColor(colors.get(Math.min(i, colors.size() - 1)));
        GradientDrawable d = new GradientDrawable(orientation, c);
        int[] r = parseArrayInts(radii);
        d.setCornerRadii(new float[]{r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3]});
        view.setBackground(d);
    }

    /** Loads url with rounded corners (design units) and a border (the border shows as the view's background). */
    public static void setCornerImage(ImageView view, String url, List<String> radii, int borderWidth, String borderColor,
                                      JDDisplayImageOptions options) {
        int[] r = parseArrayInts(radii);
        RequestOptions o = new RequestOptions().transform(new GranularRoundedCorners(r[0], r[1], r[2], r[3]));
        if (options != null && options.failRes != 0) o = o.error(options.failRes);
        if (borderWidth > 0) setViewBgColor(view, r, getFormatColor(borderColor), 0, 0, 0, 0);
        Glide.with(view).load(url).apply(o).into(view);
    }

    public static void setCircleImage(ImageView view, String url, JDDisplayImageOptions options) {
        RequestOptions o = RequestOptions.circleCropTransform();
        if (options != null && options.failRes != 0) o = o.error(options.failRes);
        Glide.with(view).load(url).apply(o).into(view);
    }

    /** The system typeface of the family, bold for weight "bold" or 600 and up. */
    public static Typeface getTypeFace(Context context, String family, String weight) {
        boolean bold = "bold".equalsIgnoreCase(weight);
        try {
            bold |= weight != null && Integer.parseInt(weight.trim()) >= 600;
        } catch (NumberFormatException ignored) {
        }
        return Typeface.create(family, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    private static int raw(List<String> sizes, int i) {
        try {
            return sizes == null || sizes.size() <= i ? 0 : Math.round(Float.parseFloat(sizes.get(i).trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int getArrayTop(List<String> sizes) {
        return raw(sizes, 0);
    }

    public static int getArrayRight(List<String> sizes) {
        return raw(sizes, 1);
    }

    public static int getArrayBottom(List<String> sizes) {
        return raw(sizes, 2);
    }

    public static int getArrayLeft(List<String> sizes) {
        return raw(sizes, 3);
    }

    public static void setSizeFormat(int width, int height, View view) {
        setSize(getFormatSize(width), getFormatSize(height), view);
    }

    public static void setMarginLeftFormat(int size, View view) {
        setMarginLeft(getFormatSize(size), view);
    }

    public static void setMarginTopLeftFormat(int top, int left, View view) {
        setMarginTopFormat(top, view);
        setMarginLeftFormat(left, view);
    }

    public static void setMarginBottomLeftFormat(int bottom, int left, View view) {
        setMarginBottomFormat(bottom, view);
        setMarginLeftFormat(left, view);
    }

    public static void setMarginTopRightFormat(int top, int right, View view) {
        setMarginTopFormat(top, view);
        setMarginRight(getFormatSize(right), view);
    }

    /** Padding (design units: top, right, bottom, left) with the vertical sides scaled by ratio. */
    public static void setPaddingWithVRatio(List<String> padding, View view, float ratio) {
        int[] p = parseArrayInts(padding);
        view.setPadding(p[3], Math.round(p[0] * ratio), p[1], Math.round(p[2] * ratio));
    }

    /** The floor's data changed: its page binds it again. */
    public static void updateFloor(LaputaCell cell) {
        if (cell != null && cell.parent != null) cell.parent.notifyDataChange();
    }

    /** Bold for weight "bold" or 600 and up. */
    public static void setFontWeight(android.widget.TextView view, String weight) {
        view.setTypeface(getTypeFace(view.getContext(), null, weight));
    }

    public static void setTextSize(android.widget.TextView view, int px) {
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px);
    }

    public static void setTextSizeFormat(android.widget.TextView view, int size) {
        setTextSize(view, getFormatSize(size));
    }

    /** The i-th value, 0 when absent. */
    public static int getArrayData(int[] values, int i) {
        return values == null || values.length <= i ? 0 : values[i];
    }

    public static void setMarginTopLeft(int left, int top, View view) {
        setMarginLeft(left, view);
        setMarginTop(top, view);
    }

    public static void setMarginRightFormat(int size, View view) {
        setMarginRight(getFormatSize(size), view);
    }

    public static void setMarginLeftRightFormat(int left, int right, View view) {
        setMarginLeftFormat(left, view);
        setMarginRightFormat(right, view);
    }

    /** A round-ended badge background of the colour, with a border. */
    public static void setViewRedDotBgColor(View view, int bgColor, int borderWidth, int borderColor, int height) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(bgColor);
        d.setStroke(borderWidth, borderColor);
        d.setCornerRadius(height / 2f);
        view.setMinimumWidth(height);
        view.setBackground(d);
    }

    /** The city stored as the current one, or null. */
    public static com.jd.health.laputa.platform.bean.LocationCityData.DataBean getCurrentCityData() {
        String json = com.jd.health.laputa.platform.preferences.LaputaSharedPreferences.getInstance().getString(
                com.jd.health.laputa.platform.preferences.LaputaSharedPreferences.KeyConstant.CURRENT_CITY_INFO, "");
        return json.isEmpty() ? null : LaputaJsonUtils.parseObject(json, com.jd.health.laputa.platform.bean.LocationCityData.DataBean.class);
    }

    /** Ties the child to the root's dark skin; this stand-in has no dark skin, so there is nothing to redraw. */
    public static void setDarkRootView(View root, View child) {
    }

    /** The page shown now and, when it has a top-tab floor, the child page shown in it. */
    public static String mCurrentPageId, mCurrentChildPageId;

    /** Ties the child to the root's dark skin; light skin only here, so there is nothing to redraw. */
    public static void setDarkRootViewOne(View root, View child) {
    }

    public static void setFontType(android.widget.TextView view, String family, String weight) {
        view.setTypeface(getTypeFace(view.getContext(), family, weight));
    }
}
