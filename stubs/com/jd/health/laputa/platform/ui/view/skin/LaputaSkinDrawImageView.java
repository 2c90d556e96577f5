/* Stand-in for the vendor home-page platform (Laputa): an image view that loads the light or dark picture with Glide. */
package com.jd.health.laputa.platform.ui.view.skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jd.health.laputa.platform.skin.SkinManager;
import com.jd.health.laputa.platform.utils.LaputaImageUtils;
import com.weltetia.app.util.image.JDDisplayImageOptions;

public class LaputaSkinDrawImageView extends AppCompatImageView {
    public LaputaSkinDrawImageView(Context context) {
        super(context);
    }

    public LaputaSkinDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, String darkUrl, JDDisplayImageOptions options) {
        boolean dark = SkinManager.getInstance().isDarkSkin() && !TextUtils.isEmpty(darkUrl);
        LaputaImageUtils.displayImage(dark ? darkUrl : url, this, options);
    }
}
