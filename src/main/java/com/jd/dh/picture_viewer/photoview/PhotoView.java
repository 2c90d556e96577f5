package com.jd.dh.picture_viewer.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture viewer's zoomable image view, on the PhotoView library.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library reports a tap as a view tap when it falls outside the shown picture (with a
     * photo tap listener set), so that is the outside tap.
     */
    public void setOnOutsidePhotoTapListener(final OnOutsidePhotoTapListener listener) {
        setOnViewTapListener(listener == null ? null : (view, x, y) -> listener.onOutsidePhotoTap(this));
    }

    public interface OnOutsidePhotoTapListener {
        void onOutsidePhotoTap(ImageView imageView);
    }
}
