package com.jd.jdh_chat.ui.style;

import com.jd.dh.jdh_chat.R;

/**
 * The bubble of a text message: paddings, link colour, line spacing and gap to the avatar (dp).
 */
public class JDHTextMessageStyle extends JDHBaseTextStyle {
    public int leftPadding = 12;
    public int topPadding = 10;
    public int rightPadding = 12;
    public int bottomPadding = 10;
    public int backgroundRes = R.drawable.jdh_message_item_text_left_text_background;
    public int textLinkColor = 0xFF3D7FFF;
    public int lineSpacing = 2;
    public int marginOfHeader = 8;

    public JDHTextMessageStyle() {
    }
}
