/* Stand-in for the vendor home-page platform's skin widgets (Laputa): a drawee image view that follows the skin (light only here) and can report when its picture has loaded. */
package com.jd.health.laputa.platform.skin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jd.health.laputa.platform.bean.ImageDarkData;
import com.jd.health.laputa.platform.skin.inter.ISkinSupportChanged;
import com.jd.health.laputa.platform.ui.view.LaputaCommonImageView;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDSimpleImageLoadingListener;

public class SkinDraweeImageView extends LaputaCommonImageView implements ISkinSupportChanged {
    public final boolean supportDark;

    public SkinDraweeImageView(Context context, boolean supportDark) {
        super(context);
        this.supportDark = supportDark;
    }

    public SkinDraweeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        supportDark = true;
    }

    public void setImageDarkData(final ImageDarkData data, final JDSimpleImageLoadingListener listener) {
        if (listener == null) {
            setImageDarkData(data);
            return;
        }
        RequestOptions o = new RequestOptions();
        if (data.options != null && data.options.loadingRes != 0) o = o.placeholder(data.options.loadingRes);
        if (data.options != null && data.options.failRes != 0) o = o.error(data.options.failRes);
        final View view = this;
        Glide.with(this).asBitmap().load(data.url).apply(o).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                listener.onLoadingFailed(data.url, view, new JDFailReason(e));
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                listener.onLoadingComplete(data.url, view, resource);
                return false;
            }
        }).into(this);
    }

    @Override
    public void applySkin() {
    }

    @Override
    public View getView() {
        return this;
    }
}
