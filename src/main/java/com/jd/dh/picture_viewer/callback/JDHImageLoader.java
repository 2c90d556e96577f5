package com.jd.dh.picture_viewer.callback;

import android.widget.ImageView;

/**
 * Loads a picture into a view for the chooser; set through JDHPictureManager.setImageLoader.
 */
public interface JDHImageLoader {
    void loadImage(ImageView imageView, String path, int defaultResId, int width, int height);
}
