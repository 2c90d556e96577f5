/*
 * Shared constants: a 500 ms click throttle window and two string keys for image-message
 * originals.
 */
package com.jd.jdh_chat.ui.entry;

public class JDHConstant {

    public static final long CLICK_THROTTLE_MILLIS = 500; // 限制快速点击

    public static final String IMAGE_MESSAGE_ORIGINAL = "isOriginal";
    public static final String IMAGE_MESSAGE_ORIGINAL_URL = "originalImgUrl";

}
