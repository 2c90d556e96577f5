/*
 * Holds deep-link strings for app routing: two open named activities in bundles, and two are
 * virtual jump links whose JSON params ask for logout or forced logout.
 */
package com.jd.dh.common.utils;

/**
 * 各种DeepLink
 */
public class RouterConstant {

    public static final String DL_INQUIRY_CHATTING = "jingdong://bundle-dhapp/IMProxyActivity";

    public static final String DL_LIVE_VIDEO_DETAIL = "jingdong://bundle-polyv/PolyvLoginActivity";

    public static  final String APP_LOG_OUT = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"logout\",\"message\":\"user_logout\"}";

    public static  final String FORCE_LOGOUT = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"forcelogout\"}";
}
