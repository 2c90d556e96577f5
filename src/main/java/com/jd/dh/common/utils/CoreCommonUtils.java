/*
 * Static URL and markup helpers: fixed hosts, regexes for chat picture links and mention tags, and
 * millisecond interval constants. Two functions turn relative or partial image paths into absolute
 * URLs on the image hosts.
 */
package com.jd.dh.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CoreCommonUtils {
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    public static String HTTP_TYPE = HTTPS;

    /**
     * Built once at class load from HTTP_TYPE, so reassigning HTTP_TYPE later does not change this
     * prefix.
     */
    public static String HTTP_IMG = HTTP_TYPE + "img11.images.example/img/";

    public static final String MESSAGE_CHAT_PICTURE_REGEX = "<a.*?href=.*?><img class=\"message-img\".*?src=.*?/></a>";

    public static final Pattern MESSAGE_CHAT_PICTURE_PATTERN = Pattern.compile(MESSAGE_CHAT_PICTURE_REGEX);

    private static final String PICTURE_LINK_LABLE = "<a rel=\"gallery\" title=\"\"";
    private static final String TAG = CoreCommonUtils.class.getName();
    public static String REGEX_CHAT_MSG_LABLE = "<@ uid=\"%s\"></@>";

    /**
     * 需要显示的标签
     */
    static String REGEX_SHOW_LABLE = "@%s ";

    /**
     * 标签的正式正则
     */
    static String REGEX_LABLE = "<@ uid=.*?></@>";

    public static final Pattern REGEX = Pattern.compile(REGEX_LABLE);

    /**
     * 匹配标签中Uid正则
     */
    static String REGEX_CONTENT = "\".*?\"";
    public static final Pattern REGEXUID = Pattern.compile(REGEX_CONTENT);

    public static final int INTERVAL_UNIT_MILLISSECOND = 1;
    public static final int INTERVAL_UNIT_SECOND = 1000;
    public static final int INTERVAL_UNIT_MINUTE = 60000;
    public static final int INTERVAL_UNIT_HOUR = 3600000;
    public static final int INTERVAL_UNIT_DAY = 86400000;
    public static final int INTERVAL_UNIT_WEEK = 604800000;
    /**
     * Ninety days in milliseconds; it needs long because it exceeds the int range.
     */
    public static final long INTERVAL_UNIT_3MONTH = 7776000000L;

    public static final String HEALTH_IMG_URL = "https://image.health.example/nethpim/";
    public static final String HEALTH_IMG_ROOT_URL = "https://image.health.example";


    /**
     * 格式化图片Url，不以http://或https://开头的地址补全为图片服务器地址
     *
     * @param imgUrl
     * @return 返回格式化后的URL地址
     */
    public static String formatImgUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }

        if (imgUrl.startsWith(HTTP) || imgUrl.startsWith(HTTPS)) {
            return imgUrl;
        } else {
            return HTTP_IMG + imgUrl;
        }
    }

    public static String formatHealthImgUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }
        // A relative path containing jfs/ is cut to start at jfs/, so "x/jfs/t1/a.jpg" becomes
        // HEALTH_IMG_URL + "jfs/t1/a.jpg".
        if (!imgUrl.startsWith("http") && imgUrl.contains("jfs/")) {
            return HEALTH_IMG_URL + imgUrl.substring(imgUrl.indexOf("jfs/"));
        }
        //通过分割双斜杠取域名之后的路径
        String params = "";
        if (imgUrl.indexOf("//") != -1) {
            String[] ps = imgUrl.split("//");
            if (ps.length > 1 && ps[1].indexOf("/") != -1) {
                String[] ps1 = ps[1].split("/");
                if (ps1.length > 1) {
                    for (int j = 1; j < ps1.length; j++) {
                        params += "/" + ps1[j];
                    }
                }
            }
        } else {
            // Paths without // get a leading slash if they lack one, so "img/a.png" becomes
            // "/img/a.png".
            params = imgUrl.startsWith("/") ? imgUrl : "/" + imgUrl;
        }
        return HEALTH_IMG_ROOT_URL + params;
    }

}
