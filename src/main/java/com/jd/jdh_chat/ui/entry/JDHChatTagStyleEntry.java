package com.jd.jdh_chat.ui.entry;

/**
 * Colours ("#RRGGBB") and sizes (dp, font in sp) of a tag chip or its badge.
 */
public class JDHChatTagStyleEntry {
    public String textColor;
    public String bgColor;
    public String borderColor;
    public float fontSize;
    public float cornerRadius;
    public float borderWidth;
    public float height;
}
