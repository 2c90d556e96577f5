package com.jd.jdh_chat.ui.style;

/**
 * Time dividers between messages.
 */
public class JDHMessageTimeStyle extends JDHBaseTextStyle {
}
