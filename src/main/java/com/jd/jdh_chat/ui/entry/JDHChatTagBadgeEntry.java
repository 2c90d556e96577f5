package com.jd.jdh_chat.ui.entry;

/**
 * The badge on a tag chip.
 */
public class JDHChatTagBadgeEntry {
    public boolean isShow;
    public String text;
    public JDHChatTagStyleEntry style;
}
