/*
 * Shows an outgoing voice message with its own right-hand layout. It binds through the incoming
 * holder's bindVoice with isRight set, so the icon is drawn for the right side. A tap forwards the
 * VoiceMessage to the controller just as the incoming holder does, and is ignored when there is no
 * controller.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.jdh_im.bean.VoiceMessage;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;

/**
 * An outgoing voice message, mirrored on the right.
 */
public class JDHMessageVHVoiceRight extends JDHMessageVHBaseRight {

    public JDHMessageVHVoiceRight(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(inflater, rootView, messageController);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_voice_right;
    }

    @Override
    protected void setupContentView(View contentView, JDHChatMessage msg) {
        JDHMessageVHVoiceLeft.bindVoice(contentView, msg, messageController, true);
    }

    @Override
    public void onContentViewClicked(JDHChatMessage msg) {
        if (msg != null && msg.baseMessage instanceof VoiceMessage && messageController != null) {
            messageController.onVoiceMessageClicked((VoiceMessage) msg.baseMessage);
        }
    }
}
