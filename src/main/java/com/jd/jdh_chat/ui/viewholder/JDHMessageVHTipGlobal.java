/*
 * Shows a centred notice whose text is the message's msgTip, styled by whatever getTipStyle
 * returns. Subclasses change only the style they return, as the time divider does, while the
 * divider and revoke notices reuse this class unchanged.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jd.dh.jdh_chat.R;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper;
import com.jd.jdh_chat.ui.style.JDHBaseTextStyle;

/**
 * A centred notice (system messages, tips): the message's tip text in the global style.
 */
public class JDHMessageVHTipGlobal extends JDHMessageVHBaseCenter {

    public JDHMessageVHTipGlobal(LayoutInflater inflater, View itemView, JDHChatMessageController messageController) {
        super(inflater, itemView, messageController);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_tip;
    }

    /**
     * Returns the config's global style, or null when there is no controller or config; subclasses
     * override this to pick another style.
     */
    protected JDHBaseTextStyle getTipStyle() {
        return messageController != null && messageController.getMessageConfig() != null
                ? messageController.getMessageConfig().getGlobalStyle() : null;
    }

    @Override
    protected void setupContentView(View itemView, JDHChatMessage message) {
        TextView tip = itemView.findViewById(R.id.jdh_message_item_tip_text);
        // The style may be null here; the helper also receives a size of 12 and a grey colour.
        JDHMessageItemHelper.resetTextView(tip, getTipStyle(), 12, Color.parseColor("#999999"));
        // A null message or a null tip gives empty text rather than null.
        tip.setText(message == null || message.msgTip == null ? "" : message.msgTip);
    }
}
