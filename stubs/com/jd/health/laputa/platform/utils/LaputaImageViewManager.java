/* Stand-in for the vendor home-page platform (Laputa): shows a picture bean in an image view (size in design units; fields named in skip are left alone); no bean hides the view. */
package com.jd.health.laputa.platform.utils;

import android.view.View;
import android.widget.ImageView;

import com.jd.health.laputa.platform.bean.ImageViewData;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import java.util.HashSet;

public class LaputaImageViewManager {
    private final ImageView view;

    public LaputaImageViewManager(ImageView view) {
        this.view = view;
    }

    public LaputaImageViewManager setImageViewData(ImageViewData data, HashSet<String> skip) {
        return setImageViewData(data, skip, null);
    }

    public LaputaImageViewManager setImageViewData(ImageViewData data, HashSet<String> skip, JDDisplayImageOptions options) {
        if (data == null || LaputaTextUtils.isTextNull(data.imgUrl)) {
            view.setVisibility(View.GONE);
            return this;
        }
        view.setVisibility(View.VISIBLE);
        if ((skip == null || !skip.contains("size")) && data.width > 0 && data.height > 0) {
            LaputaCellUtils.setSize(LaputaCellUtils.getFormatSize(data.width), LaputaCellUtils.getFormatSize(data.height), view);
        }
        LaputaImageUtils.displayImage(data.imgUrl, view, options);
        return this;
    }
}
