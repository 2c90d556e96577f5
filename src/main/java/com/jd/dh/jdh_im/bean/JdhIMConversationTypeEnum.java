/*
 * Conversation kinds, each carrying a fixed int code that getType returns.
 */
package com.jd.dh.jdh_im.bean;

/**
 * 会话类型：单聊、群聊
 */
public enum JdhIMConversationTypeEnum {
    SINGLE(1), GROUP(2);

    private final int type;

    JdhIMConversationTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
