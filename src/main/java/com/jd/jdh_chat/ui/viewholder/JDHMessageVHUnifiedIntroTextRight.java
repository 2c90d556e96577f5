/*
 * Shows an outgoing introduction card with the same layout as the incoming one. Binding and taps
 * go through the incoming holder's static bindCard and onCardClicked, so both sides parse the card
 * and navigate from it in the same way.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.jd.dh.jdh_chat.R;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;

/**
 * An outgoing introduction card, mirrored on the right.
 */
public class JDHMessageVHUnifiedIntroTextRight extends JDHMessageVHBaseRight {

    public JDHMessageVHUnifiedIntroTextRight(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(inflater, rootView, messageController);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_unified_intro_text;
    }

    @Override
    protected void setupContentView(View contentView, JDHChatMessage msg) {
        JDHMessageVHUnifiedIntroTextLeft.bindCard(contentView, msg);
    }

    @Override
    public void onContentViewClicked(JDHChatMessage msg) {
        // A tap on the content runs the card's action exactly as on the incoming side.
        JDHMessageVHUnifiedIntroTextLeft.onCardClicked(getContext(), msg);
    }
}
