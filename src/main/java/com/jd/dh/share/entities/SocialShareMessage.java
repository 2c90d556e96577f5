/*
 * Share payload: its type, texts, link, an image URL or an in-memory Bitmap, plus extra tag and
 * JSON strings. The serialized names match the field names.
 */
package com.jd.dh.share.entities;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialShareMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SOCIAL_SHARE_TYPE_WEBPAGE = 1; // Web分享

    public static final int SOCIAL_SHARE_TYPE_IMAGE = 2; // Image分享

    @SerializedName("shareType")
    public int shareType; // 分享类型：1：Web分享，2：Image分享

    @SerializedName("title")
    public String title; // 分享标题

    @SerializedName("subTitle")
    public String subTitle; // 分享副标题

    @SerializedName("description")
    public String description; // 分享描述

    @SerializedName("content")
    public String content; // 分享内容

    @SerializedName("shareUrl")
    public String shareUrl; // 分享链接

    @SerializedName("shareImageUrl")
    public String shareImageUrl; // 分享图片URL

    public String customOptionTags; // 自定义参数
    public String jsonParams; // json方式的数据

    public Bitmap shareImage; // 分享图片

    /**
     * Gson uses this no-arg constructor, so JSON without shareType yields a webpage share (1)
     * rather than 0.
     */
    public SocialShareMessage() {
        this.shareType = SOCIAL_SHARE_TYPE_WEBPAGE;
    }

    /**
     * Any int is accepted; ShareWxMenuAction sends nothing for values other than 1 and 2.
     */
    public SocialShareMessage(int shareType) {
        this.shareType = shareType;
    }
}
