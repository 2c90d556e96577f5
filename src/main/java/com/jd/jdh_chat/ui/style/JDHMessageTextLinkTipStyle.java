package com.jd.jdh_chat.ui.style;

/**
 * The link-preview line under a text message: gap (dp), optional left icon URL and its size (dp).
 */
public class JDHMessageTextLinkTipStyle extends JDHBaseTextStyle {
    public int textLinkTipTopMargin = 4;
    public String textLinkTipLeftIcon;
    public int textLinkTipLeftIconSize = 12;
}
