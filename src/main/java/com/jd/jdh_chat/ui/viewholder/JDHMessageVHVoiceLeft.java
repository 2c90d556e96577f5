/*
 * Shows an incoming voice message; bindVoice is static so the outgoing holder can share it.
 * Binding reads the VoiceMessage's duration for the seconds label and the bubble width. It also
 * asks the controller whether this message id is playing, to pick the icon's state. A tap forwards
 * the message to the controller, which owns playback.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.jdh_im.bean.VoiceMessage;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper;

/**
 * An incoming voice message: a bubble as wide as the recording is long, its seconds, and the wave
 * icon that animates while it plays. A tap plays or stops it.
 */
public class JDHMessageVHVoiceLeft extends JDHMessageVHBaseLeft {

    public JDHMessageVHVoiceLeft(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(inflater, rootView, messageController);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_voice_left;
    }

    @Override
    protected void setupContentView(View contentView, JDHChatMessage msg) {
        bindVoice(contentView, msg, messageController, false);
    }

    static void bindVoice(View contentView, JDHChatMessage msg, JDHChatMessageController controller, boolean isRight) {
        // For any other message the views are left as they were; nothing is reset.
        if (msg == null || !(msg.baseMessage instanceof VoiceMessage)) {
            return;
        }
        VoiceMessage voice = (VoiceMessage) msg.baseMessage;
        LinearLayout bubble = contentView.findViewById(R.id.jdh_message_item_voice_bubble);
        ImageView icon = contentView.findViewById(R.id.jdh_message_item_voice_icon);
        TextView duration = contentView.findViewById(R.id.jdh_message_item_voice_duration);
        // Seconds followed by a double quote mark: a duration of 5 shows 5".
        duration.setText(voice.duration + "\"");
        JDHMessageItemHelper.setAudioItemWidth(voice.duration, bubble);
        // Without a controller the icon is drawn as not playing; the playing check is keyed by
        // msgParam.msgId.
        JDHMessageItemHelper.setAudioImage(icon, isRight, controller != null && controller.isVoicePlaying(voice.msgParam.msgId));
    }

    @Override
    public void onContentViewClicked(JDHChatMessage msg) {
        // Nothing happens without a VoiceMessage or a controller.
        if (msg != null && msg.baseMessage instanceof VoiceMessage && messageController != null) {
            messageController.onVoiceMessageClicked((VoiceMessage) msg.baseMessage);
        }
    }
}
