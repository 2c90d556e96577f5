/*
 * Holds a single process-wide snapshot of the Flutter frame and loads the activity's manifest
 * splash drawable, the two images JDFlutterFragmentManager offers as splash screens.
 * captureSnapshot, called on pause, replaces the stored snapshot and getSnapshot reads it back.
 * The slot is static, so the latest capture from any container is the one the next container
 * shows.
 */
package com.belneza.jdf_router_plugin.viewcontroller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

class SplashSnapshotHelper {
    private static Drawable snapshot = null;
    /**
     * capture a snapshot of flutter engine for splash, only capture the last time
     */
    public static @Nullable
    Drawable captureSnapshot(FlutterEngine engine) {

        // Cleared first so a failed capture leaves no stale image: a null engine, renderer or
        // bitmap each end with nothing stored.
        snapshot = null;
        if (engine == null)
            return null;

        FlutterRenderer renderer = engine.getRenderer();
        if (renderer == null)
            return null;//尚未开始渲染

        Bitmap bitmap = renderer.getBitmap();
        if (bitmap == null)
            return null;

        snapshot = new BitmapDrawable(bitmap);
        return snapshot;
    }

    public static @Nullable
    Drawable getSnapshot() {
        return snapshot;
    }

    public static @Nullable
    Drawable loadSplashDrawable(@NonNull Activity activety) {
        Drawable drawable = null;
        try {
            PackageManager packageManager = activety.getPackageManager();
            ComponentName componentName = activety.getComponentName();
            ActivityInfo activityInfo =
                    packageManager.getActivityInfo(
                            componentName,
                            PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            Bundle metaData = activityInfo.metaData;
            // Only a positive Integer resource id under this meta-data key yields a drawable.
            // Above Lollipop it is loaded with the activity's theme.
            if (metaData.containsKey("io.flutter.embedding.android.SplashScreenDrawable")) {
                Object resource =
                        metaData.get("io.flutter.embedding.android.SplashScreenDrawable");
                Integer splashScreenId = null;
                if ((resource != null ? resource : null) instanceof Integer) splashScreenId = (Integer) resource;

                if (splashScreenId != null && splashScreenId > 0) {
                    drawable =
                            Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                                    ? activety.getResources().getDrawable(splashScreenId, activety.getTheme())
                                    : activety.getResources().getDrawable(splashScreenId);
                }
            }
        } catch (Exception e) {
        }
        // Any exception during the lookup is swallowed, so the caller gets null and shows no
        // splash.
        return drawable;
    }
}
