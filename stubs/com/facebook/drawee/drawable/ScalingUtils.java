/* Stand-in for Fresco's drawee scaling types: each maps to the ImageView scale type that draws the same way. */
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {
    public static final class ScaleType {
        public static final ScaleType FIT_XY = new ScaleType(ImageView.ScaleType.FIT_XY);

        public final ImageView.ScaleType imageViewScaleType;

        private ScaleType(ImageView.ScaleType imageViewScaleType) {
            this.imageViewScaleType = imageViewScaleType;
        }
    }
}
