/*
 * Shows an incoming image message bubble. The base left holder inflates the layout named here,
 * this class finds its ImageView, fills it through JDHMessageItemHelper.fillImageMsg, and on a tap
 * asks the controller to show the image large. Data that is null or not an image still goes
 * through fillImageMsg, with a null message.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper;

public class JDHMessageVHImageLeft extends JDHMessageVHBaseLeft {

    private ImageView image;

    public JDHMessageVHImageLeft(LayoutInflater layoutInflater, View parentView, JDHChatMessageController messageAdapter) {
        super(layoutInflater, parentView, messageAdapter);
    }

    @Override
    public boolean showRiskTip() {
        // Turns on the base class's risk tip for this bubble; the right-hand image holder does not
        // override this method.
        return true;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_image_left;
    }

    @Override
    protected void initContentViews(View contentView) {
        image = contentView.findViewById(R.id.jdh_message_item_image_left_iv);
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
    public void onContentViewClicked(JDHChatMessage data) {
        if (data != null && data.baseMessage instanceof ImageMessage) {
            // Taps on other message types, or with no controller, do nothing.
            if (messageController != null) {
                ImageMessage msg = (ImageMessage) data.baseMessage;
                messageController.showBigMedia(msg);
            }
        }
    }
}
