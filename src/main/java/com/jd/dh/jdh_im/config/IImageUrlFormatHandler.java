/*
 * Turns an image message path into the address string to use.
 */
package com.jd.dh.jdh_im.config;

/**
 * 图片消息地址格式化
 */
public interface IImageUrlFormatHandler {
    String format(String path);
}
