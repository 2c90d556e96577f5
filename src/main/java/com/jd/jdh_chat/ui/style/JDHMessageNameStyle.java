package com.jd.jdh_chat.ui.style;

/**
 * The sender name above a left message.
 */
public class JDHMessageNameStyle extends JDHBaseTextStyle {
}
