/*
 * Adds a scheme to image links that have none; null, empty or already-schemed strings come back
 * unchanged.
 */
package com.jd.dh.common.utils;

import android.net.Uri;
import android.text.TextUtils;

public class JfsImgUtil {

    /**
     * 处理http协议图片链接，无协议自动绑定协议
     *
     * @return
     */
    public static String getHttpUrl(String photo) {
        String result = photo;
        if (!TextUtils.isEmpty(photo)) {
            Uri uri = Uri.parse(photo);
            if (TextUtils.isEmpty(uri.getScheme())) {
                // A path with no scheme goes to FixImgUrl with the "common" tag.
                result = FixImgUrl.Companion.getInstance().fixUrl(photo,"common");
            }
        }
        return result;
    }
}
