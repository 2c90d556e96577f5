/* Stand-in for the vendor home-page platform (Laputa): loads a picture into a view with Glide. */
package com.jd.health.laputa.platform.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weltetia.app.util.image.JDDisplayImageOptions;

public class LaputaImageUtils {
    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, null);
    }

    public static void displayImage(String url, ImageView view, JDDisplayImageOptions options) {
        RequestOptions o = new RequestOptions();
        if (options != null && options.loadingRes != 0) o = o.placeholder(options.loadingRes);
        if (options != null && options.failRes != 0) o = o.error(options.failRes);
        Glide.with(view).load(url).apply(o).into(view);
    }
}
