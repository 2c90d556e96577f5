package com.jd.jdh_chat.ui.style;

/**
 * The text on the hold-to-talk button in one of its states.
 */
public class JDHInputAudioTipStyle {
    public String text;

    public JDHInputAudioTipStyle(String text) {
        this.text = text;
    }
}
