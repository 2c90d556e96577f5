package com.jd.dh.jdh_im.bean;

import java.io.Serializable;

/**
 * 文本消息中的链接
 */
public class TextLink implements Serializable {
}
