/* Stand-in for the vendor home-page platform (Laputa): applies a text or view bean's style (design units) to a view. */
package com.jd.health.laputa.platform.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.jd.health.laputa.platform.bean.LaputaTextViewBean;
import com.jd.health.laputa.platform.bean.LaputaViewBean;

public class LaputaViewUtils {
    public static void setTextViewStyleFormat(TextView view, LaputaTextViewBean bean) {
        if (bean == null) return;
        new LaputaTextViewManager(view).setTextSize(LaputaCellUtils.getFormatSize(bean.fontSize))
                .setTextColor(bean.fontColor).setTextFont(bean.fontWeight, bean.fontFamily);
        if (bean.text != null) view.setText(bean.text);
    }

    public static void setImageViewStyleFormat(ImageView view, LaputaViewBean bean) {
        if (bean == null) return;
        LaputaCellUtils.setSizeFormat(bean.width, bean.height, view);
        int[] p = LaputaCellUtils.parseArrayInts(bean.padding);
        view.setPadding(p[3], p[0], p[1], p[2]);
    }
}
