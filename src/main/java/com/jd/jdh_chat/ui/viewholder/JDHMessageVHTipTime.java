/*
 * Shows a time divider: everything comes from the global notice holder except the style, which is
 * swapped for the config's time style.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.style.JDHBaseTextStyle;

/**
 * A time divider between messages, in the time style.
 */
public class JDHMessageVHTipTime extends JDHMessageVHTipGlobal {

    public JDHMessageVHTipTime(LayoutInflater inflater, View itemView, JDHChatMessageController messageController) {
        super(inflater, itemView, messageController);
    }

    /**
     * Null when there is no controller or config, the same rule as for the global style.
     */
    @Override
    protected JDHBaseTextStyle getTipStyle() {
        return messageController != null && messageController.getMessageConfig() != null
                ? messageController.getMessageConfig().getTimeStyle() : null;
    }
}
