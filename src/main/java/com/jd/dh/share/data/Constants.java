/*
 * Holds the share module's log tag and the length, size and quality limits used when building
 * share requests and thumbnails.
 */
package com.jd.dh.share.data;

/**
 * 静态常量类
 */
public class Constants {
    public static final String MODULE_TAG = "YJC_SOCIAL_SHARE";

    /**
     * 微信分享文字的最大长度
     */
    public static final int WX_MAX_TEXT_LENGTH = 2560;

    /**
     * 小程序描述最大长度
     */
    public static final int WX_MAX_DESC_LENGTH = 256;

    /**
     * 小程序标题最大长度
     */
    public static final int WX_MAX_TITLE_LENGTH = 50;

    /**
     * 小程序appId最大长度
     */
    public static final int WX_MAX_APPID_LENGTH = 128;

    /**
     * 小程序路径最大长度
     */
    public static final int WX_MAX_PATH_LENGTH = 1024;

    /**
     * 小程序缩略图最大长度为128k
     */
    public static final int WX_THUMB_MINI_PROGRAM_MAX_SIZE = 128 * 1024;

    /**
     * 微信分享图片的最大长度为32k
     */
    public static final int WX_IMAGE_MAX_SIZE = 32 * 1024;

    // 微信分享缩略图的尺寸大小
    static final int SHARE_WX_THUMB_SIZE = 96;

    // 缩略图压缩的质量
    static final int BITMAP_COMPRESS_MAX_QUALITY = 100;
    /**
     * Lower bound of the thumbnail compression loop, which steps quality down by 10 from
     * BITMAP_COMPRESS_MAX_QUALITY, giving encodes at 100, 90 … 0.
     */
    static final int BITMAP_COMPRESS_MIN_QUALITY = 0;

}
