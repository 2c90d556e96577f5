package com.jd.jdh_chat.ui.entry;

/**
 * The icon of a tag chip, from a resource or a URL.
 */
public class JDHChatTagIconEntry {
    public boolean isShow;
    public String iconUrl;
    public int iconResId;
}
