package com.jd.lib.comwv;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loads the title bar's remote images.
 */
public interface ImageLoaderInterface {
    void loadImage(ImageView imageView, String url);

    /** Loads the image as the text view's background. */
    void loadImageTextBg(TextView textView, String url);
}
