/* Stand-in for Fresco's drawee hierarchy: the drawing settings of one SimpleDraweeView, applied to that ImageView. */
package com.facebook.drawee.generic;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    private final ImageView view;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType type) {
        view.setScaleType(type.imageViewScaleType);
    }
}
