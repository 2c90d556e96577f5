package com.jd.jdh_chat.ui.entry;

/**
 * Layout of a function item: icon over text (default) or icon beside text (right).
 */
public enum JDHChatFunctionType {
    FUNCTION_TYPE_DEFAULT(0), FUNCTION_TYPE_RIGHT(1);

    private final int value;

    JDHChatFunctionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
