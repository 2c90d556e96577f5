package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.jd.jdh_chat.ui.controller.JDHChatMessageController;

/**
 * An outgoing image-text card: shown on the right as the introduction card is (title and text); a
 * tap runs its action.
 */
public class JDHMessageVHUnifiedImgTextRight extends JDHMessageVHUnifiedIntroTextRight {

    public JDHMessageVHUnifiedImgTextRight(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(inflater, rootView, messageController);
    }
}
