/*
 * Reads the screen metrics once at class load and divides them by a sample ratio to get a target
 * decode size. Also holds a shared LRU bitmap cache sized from the heap. Helpers build a thumbnail
 * file path from the hash of an image URL and flag images whose aspect ratio is 3:1 or more.
 */
package com.jd.dh.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jd.dh.common.AppParam;

public class BitmapUtils {

    public static int mScreenWidth;
    public static int mScreenHeight;
    public static float mDensity;
    public static int mTargetWidth;
    public static int mTargetHeight;

    private static int mSampleRatio = 2;
    /**
     * Capacity is one sixteenth of what MemoryUtil.getHeapSize reports for the application.
     */
    private static LruBitmapCache mCache = new LruBitmapCache(MemoryUtil.getHeapSize(AppParam.application) / 16);

    static {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) AppParam.application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensity = dm.density;
        // For example, a 1080x1920 screen with ratio 2 gives a 540x960 target.
        mTargetWidth = mScreenWidth / mSampleRatio;
        mTargetHeight = mScreenHeight / mSampleRatio;
    }

    /**
     * Switches to ratio 5 under low memory (1080 wide becomes 216) and back to 2 otherwise,
     * recomputing the targets only when the ratio actually changes.
     */
    private static void formatTargetSize() {
        if (MemoryUtil.isLowMemory(AppParam.application)) {
            if (mSampleRatio != 5) {
                mSampleRatio = 5;
                mTargetWidth = mScreenWidth / mSampleRatio;
                mTargetHeight = mScreenHeight / mSampleRatio;
            }
        } else {
            if (mSampleRatio != 2) {
                mSampleRatio = 2;
                mTargetWidth = mScreenWidth / mSampleRatio;
                mTargetHeight = mScreenHeight / mSampleRatio;
            }
        }
    }

    private static void put(String key, Bitmap bitmap) {
        mCache.put(key, bitmap);
    }

    public static void remove(String key) {
        mCache.remove(key);
    }

    private static boolean containsKey(String key) {
        return mCache.containsKey(key);
    }

    public static void clear() {
        mCache.evictAll();
    }

    private static String formatCompressedJPGFileName(String img_url) {
        // hashCode can be negative, giving names like -12345_cp.jpg; distinct URLs with equal
        // hashes share one file name.
        String file_name = String.valueOf(img_url.hashCode()) + "_cp.jpg";
        return file_name;
    }

    public static String formatSendJPGFullPath(String img_url) {
        String fileName = formatCompressedJPGFileName(img_url);
        StringBuffer sb = new StringBuffer();
        sb.append(FileUtils.getDirThumbnail()).append(fileName);
        return sb.toString();
    }

    public static boolean isNeedReSize(int width, int height) {
        boolean isNeedReSize = false;
        if (width > height) {
            // Integer division: 900x300 gives 3 and needs a resize, while 899x300 gives 2 and does
            // not; square images never do.
            if (width / height >= 3) {
                isNeedReSize = true;
            }
        } else if (width < height) {
            if (height / width >= 3) {
                isNeedReSize = true;
            }
        }
        return isNeedReSize;
    }
}
