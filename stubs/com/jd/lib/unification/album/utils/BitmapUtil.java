/* Stand-in for the vendor album / video recorder / image editor SDK (unification): decodes a picture scaled down to about the screen's size. */
package com.jd.lib.unification.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    /** Null when the file is not a decodable picture. */
    public static Bitmap getFitSampleBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
