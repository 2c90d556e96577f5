/*
 * Groups the four host-supplied pieces of IM set-up in public fields; each is null until it is
 * assigned.
 */
package com.jd.dh.jdh_im.config;

import com.jd.dh.jdh_im.core.GlobalMsgReceiveConfig;

/**
 * IM初始化配置
 */
public class JdhImConfig {
    public NotificationConfig notificationConfig;
    public EnvironmentConfig environmentConfig;
    public IUserLoginCallBack userLoginCallBack;
    public GlobalMsgReceiveConfig msgReceiveConfig;
}
