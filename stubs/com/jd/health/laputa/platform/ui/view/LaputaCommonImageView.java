/* Stand-in for the vendor home-page platform's image view (Laputa): a plain ImageView. */
package com.jd.health.laputa.platform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LaputaCommonImageView extends ImageView {
    public LaputaCommonImageView(Context context) {
        super(context);
    }

    public LaputaCommonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaputaCommonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
