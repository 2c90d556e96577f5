/*
 * Chooses the loader callback for a type code: 1 gives ImageLoaderCallback, 2 gives
 * VideoImageLoaderCallback, 3 gives VideoLoaderCallback, and any other value gives
 * MediaLoaderCallback. params is ignored for type 1, and the raw LoaderCallbacks return type
 * leaves the cursor type unchecked.
 */
package com.jd.dh.picture_viewer.util;

import android.content.Context;

import androidx.loader.app.LoaderManager;

/**
 * 根据类型创建对应的媒体加载回调
 */

public class LoaderFactory {
    public static LoaderManager.LoaderCallbacks buildLoaderCallback(Context context, OnLoadListener loadListener, String[] params, int type) {
        switch (type) {
            case 1:
                return new ImageLoaderCallback(context, loadListener);
            case 2:
                return new VideoImageLoaderCallback(context, loadListener, params);
            case 3:
                return new VideoLoaderCallback(context, loadListener, params);
            default:
                return new MediaLoaderCallback(context, loadListener, params);
        }
    }
}
