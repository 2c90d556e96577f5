/* Stand-in for the vendor image loader: told when a picture has loaded or failed; both do nothing unless overridden. */
package com.weltetia.app.util.image.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.weltetia.app.util.image.assist.JDFailReason;

public class JDSimpleImageLoadingListener {
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
    }
}
