package com.jd.jdh_chat.ui.entry;

/**
 * One item of a message's long-press menu: the code the row acts on and the text shown.
 */
public class JDHPopupMenuItem {
    private final int itemCode;
    private final String text;

    public JDHPopupMenuItem(int code, String text) {
        this.itemCode = code;
        this.text = text;
    }

    public int getItemCode() {
        return itemCode;
    }

    public String getText() {
        return text;
    }
}
