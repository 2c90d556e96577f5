/*
 * Mini program share payload that adds the program's id, page path, ticket flag and version type;
 * the type defaults to release (0).
 */
package com.jd.dh.share.entities;

public class WxMiniProgramShareMessage extends SocialShareMessage {

    public boolean withShareTicket;
    public int miniProgramType = MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2
    public String userName; // 小程序原始id
    public String path; // 小程序页面路径

    public static int MINIPTOGRAM_TYPE_RELEASE = 0;
    public static int MINIPROGRAM_TYPE_TEST = 1;
    public static int MINIPROGRAM_TYPE_PREVIEW = 2;

}
