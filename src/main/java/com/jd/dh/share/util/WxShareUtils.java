/*
 * Provides helpers for building share requests: unique transaction ids made from a type prefix and
 * the current time, strings cut to a length cap (50 for titles, 256 for descriptions), and bitmaps
 * encoded as PNG bytes.
 */
package com.jd.dh.share.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class WxShareUtils {
    public static final String SHARE_TYPE_WX_WEB_PAGE = "socialshare.share:wx/webPage?";
    public static final String SHARE_TYPE_WX_MINI_PROGRAM = "socialshare.share:wx/miniProgram?";
    public static final String LAUNCH_WX_MINI_PROGRAM = "socialshare.launch:wx/miniProgram?";

    public static String buildTransaction(final String type) {
        // For example, type "img" gives "img" followed by the millisecond time, and a null type
        // gives only the digits. Two calls in the same millisecond return the same id.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }


    public static String getSafetyTitle(String defaultTitle) {
        int titleLen = 50;
        String safetyTitle = defaultTitle;
        // Null and empty titles come back unchanged. A 60-character title comes back as its first
        // 50 characters, counted in UTF-16 units.
        if (!TextUtils.isEmpty(defaultTitle) && defaultTitle.length() > titleLen) {
            safetyTitle = defaultTitle.substring(0, titleLen);
        }
        return safetyTitle;
    }

    public static String getSafetyDescription(String description) {
        int descLen = 256;
        String safetyDesc = description;
        if (!TextUtils.isEmpty(description) && description.length() > descLen) {
            safetyDesc = description.substring(0, descLen);
        }
        return safetyDesc;
    }

    /**
     * Same rule with a caller-given cap: getSafetyString("abcdef", 4) returns "abcd".
     */
    public static String getSafetyString(String text, int len) {
        String safetyStr = text;
        if (!TextUtils.isEmpty(text) && text.length() > len) {
            safetyStr = text.substring(0, len);
        }
        return safetyStr;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 90 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 90, output);
        if (needRecycle) {
            // Recycling after compress is possible because the pixels are already written to
            // output. The caller must not use the bitmap afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
