package com.jd.dh.common.tools.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image URL or path in a view, through Glide.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView view, String url) {
        Glide.with(view.getContext().getApplicationContext()).load(url).into(view);
    }
}
