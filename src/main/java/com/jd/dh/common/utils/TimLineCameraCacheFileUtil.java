package com.jd.dh.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Photos the camera left in the cache.
 */
public class TimLineCameraCacheFileUtil {
    public static void ClearCameraPhotoCache(Context context) {
        File dir = new File(context.getCacheDir(), "camera");
        FileUtils.clearAllFilesByPath(dir.getAbsolutePath());
    }
}
