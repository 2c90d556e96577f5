/*
 * Shows an outgoing image message bubble the same way the left-hand holder does: fillImageMsg
 * fills the ImageView and a tap opens the image through the controller. It also builds a popup
 * menu with one revoke entry, shown only while the controller's message config allows revoking and
 * the time check in canRevoke passes. Choosing that entry passes the message to revokeMessage.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.entry.JDHPopupMenuItem;
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper;
import com.jd.jdh_chat.util.JDHChatDateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class JDHMessageVHImageRight extends JDHMessageVHBaseRight {

    private ImageView image;

    public JDHMessageVHImageRight(LayoutInflater layoutInflater, View parentView, JDHChatMessageController messageAdapter) {
        super(layoutInflater, parentView, messageAdapter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_image_right;
    }

    @Override
    protected void setupContentView(View contentView, JDHChatMessage data) {
        if (data != null && data.baseMessage instanceof ImageMessage) {
            ImageMessage msg = (ImageMessage) data.baseMessage;
            JDHMessageItemHelper.fillImageMsg(image, msg, messageController);
        } else {
            JDHMessageItemHelper.fillImageMsg(image, null, messageController);
        }
    }

    @Override
    protected void initContentViews(View contentView) {
        image = contentView.findViewById(R.id.jdh_message_item_image_right_iv);
    }

    @Override
    public void onContentViewClicked(JDHChatMessage data) {
        if (data != null && data.baseMessage instanceof ImageMessage) {
            if (messageController != null) {
                ImageMessage msg = (ImageMessage) data.baseMessage;
                messageController.showBigMedia(msg);
            }
        }
    }

    @Override
    public List<JDHPopupMenuItem> getMenus(JDHChatMessage data) {
        List<JDHPopupMenuItem> list = new ArrayList<>();
        // Item code 1 is the code onPopupMenuClicked matches, so the two places must change
        // together. The list is empty when revoking is not allowed.
        if (canRevoke(data.timestamp)) {
            list.add(new JDHPopupMenuItem(1, "撤回"));
        }
        return list;
    }

    @Override
    protected boolean canRevoke(long timestamp) {
        // A controller and a message config must both exist and config.canRevoke() must be true;
        // otherwise this returns false without any time check. The time check passes the message
        // timestamp, the current time in milliseconds and 2 to compareDatetimeBetweenNMinutes.
        if (messageController != null && messageController.getMessageConfig() != null
                && messageController.getMessageConfig().canRevoke()) {
            // todo 撤销时间
            return JDHChatDateTimeUtils.compareDatetimeBetweenNMinutes(timestamp,
                    System.currentTimeMillis(), 2);
        }
        return false;
    }

    @Override
    public void onPopupMenuClicked(JDHChatMessage data, JDHPopupMenuItem item) {
        // Only code 1, the revoke item added in getMenus, is handled; any other item is ignored.
        if (item != null && item.getItemCode() == 1) {
            if (data != null) {
                messageController.revokeMessage(data.baseMessage);
            }
        }
    }
}
