package com.jd.jdh_chat.ui.style;

/**
 * The risk tip under a message; its gap to the bubble in dp.
 */
public class JDHMessageRiskStyle extends JDHBaseTextStyle {
    public int riskTopMargin = 4;
}
