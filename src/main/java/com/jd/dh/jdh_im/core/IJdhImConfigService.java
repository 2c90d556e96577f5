/*
 * Setters through which the host hands over each piece of IM configuration: environment,
 * notification, login-result callback and global message receiver. These are the same four pieces
 * that JdhImConfig groups as fields.
 */
package com.jd.dh.jdh_im.core;

import com.jd.dh.jdh_im.config.EnvironmentConfig;
import com.jd.dh.jdh_im.config.IUserLoginCallBack;
import com.jd.dh.jdh_im.config.NotificationConfig;

/**
 * IM配置服务
 */
public interface IJdhImConfigService {
    void configEnvironment(EnvironmentConfig environmentConfig);

    void configNotification(NotificationConfig notificationConfig);

    void configLoginCallback(IUserLoginCallBack callBack);

    void configMessageReceived(GlobalMsgReceiveConfig config);
}
