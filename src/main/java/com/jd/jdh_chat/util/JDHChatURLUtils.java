/*
 * Normalizes chat URLs. Scheme-less image paths get the IMG_HOST prefix, icon URLs are rewritten
 * onto a fixed image domain, GIFs are detected by extension, and entity fragments are stripped
 * from voice file URLs.
 */
package com.jd.jdh_chat.util;

import android.net.Uri;
import android.text.TextUtils;

public class JDHChatURLUtils {

    /**
     * 图片服务器地址
     */
    public final static String IMG_HOST = "https://img.media-cdn.example/app/";

    /**
     * 处理图片url，没有协议时拼上图片服务器地址
     */
    public static String getHttpUrl(String url) {
        String httpUrl;
        // null or empty input comes back unchanged.
        if (TextUtils.isEmpty(url)) {
            httpUrl = url;
        } else {
            String protocol = Uri.parse(url).getScheme();
            if (TextUtils.isEmpty(protocol)) {
                // For example, "a/b.png" becomes IMG_HOST + "a/b.png".
                httpUrl = IMG_HOST + url;
            } else {
                httpUrl = url;
            }
        }
        return httpUrl;
    }

    public static String formatHealthImgUrl(String iconUrl) {
        String formatUrl = iconUrl;
        if (TextUtils.isEmpty(iconUrl)) {
            return formatUrl;
        }
        // 完整地址：保留路径部分，替换为统一的图片域名
        if (iconUrl.startsWith("http") || !iconUrl.contains("jfs/")) {
            formatUrl = "";
            if (iconUrl.indexOf("//") != -1) {
                String[] temp = iconUrl.split("//");
                if (temp.length > 1) {
                    if (temp[1].indexOf("/") != -1) {
                        String[] img = temp[1].split("/");
                        if (img.length > 1) {
                            for (int l = 1; l < img.length; l++) {
                                formatUrl += "/" + img[l];
                            }
                        }
                    }
                }
            } else {
                // Without "//" the whole input is treated as a path and given a leading slash.
                formatUrl = iconUrl.startsWith("/") ? iconUrl : "/" + iconUrl;
            }
            formatUrl = "https://image.wellness.example" + formatUrl;
        } else {
            // 以 jfs/ 开头的相对路径
            int startIndex = iconUrl.indexOf("jfs/");
            // Drops anything before "jfs/"; for example, "x/jfs/t1/a.jpg" becomes
            // ".../imstore/jfs/t1/a.jpg".
            formatUrl = "https://image.wellness.example/imstore/" + iconUrl.substring(startIndex);
        }
        return formatUrl;
    }

    public static boolean isGifImg(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The check ignores case and tests only the string's end, so a query after ".gif"
            // gives false.
            return url.toLowerCase().endsWith(".gif");
        }
        return false;
    }



    public static String handleVoiceFileUrl(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            // Unlike getHttpUrl, empty input returns null.
            return null;
        }
        // Turns "&amp;" and "&#x26;" back into "&".
        return fileUrl.replaceAll("amp;", "").replaceAll("#x26;", "");
    }
}
