/*
 * Shows an outgoing text message through the incoming holder's bindText with isRight set. It
 * builds the long-press menu with copy always and revoke (code 1) only while canRevoke holds.
 * onPopupMenuClicked sends a revoke to the controller with the raw message and a copy to the
 * shared copy helper.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.jd.dh.jdh_chat.R;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.entry.JDHPopupMenuItem;
import com.jd.jdh_chat.util.JDHChatDateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An outgoing text message: like the incoming one, on the right; the menu also offers revoke
 * (code 1) within 2 minutes when the config allows it.
 */
public class JDHMessageVHTextRight extends JDHMessageVHBaseRight {

    public JDHMessageVHTextRight(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(inflater, rootView, messageController);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_text_right;
    }

    @Override
    protected void setupContentView(View contentView, JDHChatMessage msg) {
        JDHMessageVHTextLeft.bindText(contentView, msg, messageController, true);
    }

    @Override
    public List<JDHPopupMenuItem> getMenus(JDHChatMessage msg) {
        List<JDHPopupMenuItem> list = new ArrayList<>();
        list.add(new JDHPopupMenuItem(JDHMessageVHTextLeft.MENU_COPY, "复制"));
        // Checked when the menu is built, so the two-minute window is measured at long-press time.
        if (msg != null && canRevoke(msg.timestamp)) {
            list.add(new JDHPopupMenuItem(1, "撤回"));
        }
        return list;
    }

    @Override
    protected boolean canRevoke(long timestamp) {
        // Needs a controller, a config that allows revoking, and a timestamp within 2 minutes of
        // now in either direction. A message sent 90 s ago gives a difference of 90 000 ≤ 120 000
        // ms and passes; one sent 150 s ago fails.
        return messageController != null && messageController.getMessageConfig() != null
                && messageController.getMessageConfig().canRevoke()
                && JDHChatDateTimeUtils.compareDatetimeBetweenNMinutes(timestamp, System.currentTimeMillis(), 2);
    }

    @Override
    public void onPopupMenuClicked(JDHChatMessage msg, JDHPopupMenuItem item) {
        // A null item or message ends here, before any code is compared.
        if (item == null || msg == null) {
            return;
        }
        if (item.getItemCode() == 1) {
            messageController.revokeMessage(msg.baseMessage);
        } else if (item.getItemCode() == JDHMessageVHTextLeft.MENU_COPY && context != null) {
            JDHMessageVHTextLeft.copy(context, msg);
        }
    }
}
