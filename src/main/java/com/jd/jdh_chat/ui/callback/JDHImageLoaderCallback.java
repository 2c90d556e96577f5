/*
 * Lets the host load images into an ImageView; the two overloads differ only in whether the
 * placeholder is a resource id or a URL.
 */
package com.jd.jdh_chat.ui.callback;

import android.widget.ImageView;

public interface JDHImageLoaderCallback {
    public void loadImageView(ImageView imageView, String imageUrl, int placeHolderResId, int errorResId, int radius);

    public void loadImageView(ImageView imageView, String imageUrl, String placeHolderUrl, int errorResId, int radius);
}
