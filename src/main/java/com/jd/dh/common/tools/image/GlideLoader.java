/*
 * Loads the builder's url as a bitmap through Glide on the application context, sized to the
 * builder when it gives both sides. A builder with a view gets the bitmap put into that view.
 * Otherwise a custom target hands the bitmap, or the failure, to the builder's listener if one is
 * set.
 */
package com.jd.dh.common.tools.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jd.andcomm.widgets.image.ImageUtils;
import com.jd.andcomm.widgets.image.LoaderBuilder;

/**
 * Glide behind ImageUtils: into the builder's view, else as a bitmap to its listener.
 */
public class GlideLoader implements Loader {
    @Override
    public void load(LoaderBuilder builder) {
        RequestBuilder<Bitmap> request = Glide.with(ImageUtils.applicationContext).asBitmap().load(builder.getUrl());
        // Both sides must be positive: width 200 with height 0 keeps the source size.
        if (builder.getWidth() > 0 && builder.getHeight() > 0) {
            request = request.override(builder.getWidth(), builder.getHeight());
        }
        if (builder.getView() != null) {
            // With a view, the listener is never called.
            request.into(builder.getView());
            return;
        }
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (builder.getListener() != null) builder.getListener().onSuccess(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (builder.getListener() != null) builder.getListener().onFail("load failed: " + builder.getUrl());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
