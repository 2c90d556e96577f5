/*
 * Settings the host supplies for the IM connection: tracker, TCP server and port, upload
 * endpoints, image URL formatting, identifiers and flags.
 */
package com.jd.dh.jdh_im.config;

/**
 * 环境参数配置
 */
public interface EnvironmentConfig {
    String getTrackerUrl();

    String getTrackerClientType();

    String getTcpServer();

    String getTestServerUrl();

    int getTcpPort();

    String getImageUploadUrl();

    String getFileUploadUrl();

    IImageUrlFormatHandler getImageUrlFormatHandler();

    String getUuid();

    int getSsl();

    String getAuthBodyClientType();

    boolean isLoginToken();

    int getDwAppID();
}
