/*
 * Static file helpers: read a picture's pixel size without decoding its pixels, check that
 * external storage is mounted, and create a directory tree.
 */
package com.jd.dh.picture_viewer.util;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * Reads only the picture's bounds. Returns null when the path is empty or not a decodable
     * picture.
     */
    public static int[] getBtimapWidthAndHeight(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the header is parsed; no bitmap is built, and the size
        // is written into options.
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves outWidth and outHeight at -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders; its boolean result is not checked.
            dir.mkdirs();
        }
    }
}
