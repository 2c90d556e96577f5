package com.jd.jdh_chat.ui.style;

/**
 * Centred tips (system notices, revokes).
 */
public class JDHMessageGlobalStyle extends JDHBaseTextStyle {
}
