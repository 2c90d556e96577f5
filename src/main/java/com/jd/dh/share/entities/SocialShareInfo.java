/*
 * Gson-mapped share request that combines a channel, a share style, the message to send and its
 * tracking data.
 */
package com.jd.dh.share.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // 分享渠道 1：微信好友，2：微信朋友圈，4：复制链接
    public static final int SHARE_PLATFORM_WX_FRIENDS = 1;
    public static final int SHARE_PLATFORM_WX_TIMELINE = 2;
    public static final int SHARE_PLATFORM_COPY_LINK = 4;

    /**
     * Holds one of the SHARE_PLATFORM values above; nothing here checks that.
     */
    @SerializedName("platform")
    public int platform; // 分享渠道

    // 分享方案
    public static final int SHARE_STYLE_NORMAL = 1;
    public static final int SHARE_STYLE_ACTIVITY = 2;
    public static final int SHARE_STYLE_MINI_PROGRAM = 3;
    public static final int SHARE_STYLE_DIRECT = 4;
    /**
     * Holds one of the SHARE_STYLE constants, 1 to 4 as defined above.
     */
    @SerializedName("style")
    public int style; // 分享方案

    @SerializedName("message")
    public SocialShareMessage shareMessage; // 分享内容

    @SerializedName("mta")
    public MtaEventInfo mtaEvent; // 社交分享事件

}
