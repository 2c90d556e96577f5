package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.jd.jdh_chat.ui.controller.JDHChatMessageController;

/**
 * A centred divider notice (e.g. "below are new messages").
 */
public class JDHMessageVHTipDivide extends JDHMessageVHTipGlobal {

    public JDHMessageVHTipDivide(LayoutInflater inflater, View itemView, JDHChatMessageController messageController) {
        super(inflater, itemView, messageController);
    }
}
