/*
 * Host-supplied notification settings: entry, channel id and name, and icon resource.
 */
package com.jd.dh.jdh_im.config;

/**
 * 通知栏配置
 */
public interface NotificationConfig {
    String getNotificationEntry();

    String getNotificationChannelID();

    String getNotificationChannelName();

    int getNotificationIconRes();
}
