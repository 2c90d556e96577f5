package com.jd.jdh_chat.ui.style;

/**
 * The avatar block: its size, the picture's size and border, and the level badge (all dp).
 */
public class JDHMessageHeaderStyle {
    public int headerSize = 40;
    public int avatarSize = 40;
    public int avatarBorderWidth;
    public int avatarBorderColor;
    public boolean avatarBorderOverlay;
    public int levelSize;
    public int levelMargin;
}
