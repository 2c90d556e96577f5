/* Stand-in for the vendor home-page platform's image view (Laputa): a drawee ImageView; a light/dark picture pair loads its light picture. */
package com.jd.health.laputa.platform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.health.laputa.platform.bean.ImageDarkData;
import com.jd.health.laputa.platform.utils.LaputaImageUtils;

public class LaputaCommonImageView extends SimpleDraweeView {
    public LaputaCommonImageView(Context context) {
        super(context);
    }

    public LaputaCommonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaputaCommonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageDarkData(ImageDarkData data) {
        if (data == null) return;
        LaputaImageUtils.displayImage(data.url, this, data.options);
    }
}
