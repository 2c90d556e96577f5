package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.jd.jdh_chat.ui.controller.JDHChatMessageController;

/**
 * The notice left by a revoked message ("您撤回了一条消息" / "<name>撤回了一条消息").
 */
public class JDHMessageVHTipRevoke extends JDHMessageVHTipGlobal {

    public JDHMessageVHTipRevoke(LayoutInflater inflater, View itemView, JDHChatMessageController messageController) {
        super(inflater, itemView, messageController);
    }
}
