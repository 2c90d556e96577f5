package com.jd.jdh_chat.ui.entry;

import com.jd.jdh_chat.ui.enums.UnifiedCardType;

/**
 * What the chat knows of a custom message's unified card, by the message's native id.
 */
public class JDHUnifiedCardInfoWrapper {
    public UnifiedCardType unifiedCardType;
}
