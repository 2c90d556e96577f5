package com.jd.jdh_chat.contact.entry;

/**
 * A member of the chat: pin, name, avatar and level badge (resource or URL).
 */
public class JDHMemberInfo {
    public String pin;
    public String name;
    public int headerResId;
    public String headerUrl;
    public int levelResId;
    public String levelUrl;

    public boolean isShowLevel() {
        return levelResId > 0 || (levelUrl != null && !levelUrl.isEmpty());
    }
}
