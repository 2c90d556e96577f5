package com.jd.jdh_chat.ui.enums;

/**
 * Layouts of a unified card: picture with text, or introduction text.
 */
public enum UnifiedCardType {
    IMG_TEXT,
    INTRO_TEXT
}
