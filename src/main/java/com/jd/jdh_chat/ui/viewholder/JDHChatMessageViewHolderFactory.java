/*
 * Turns an integer message view type into a chat message view holder, choosing both the holder
 * class and the row layout it inflates. Center system rows (0, 1, 2, 18, 19) share one centered
 * layout, odd content types (3, 5, 7, 9, 51, 53) use the left layout and even ones (4, 6, 8, 10,
 * 52, 54) the right layout. After the built-in choice, the message controller may supply its own
 * holder for the same view type, and a non-null result replaces the built-in one. A type that
 * nothing handles falls back to an empty placeholder row, so the list always gets a holder when an
 * inflater and parent are given.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.uichat_list.adapter.holder.JDHBaseChatMessageViewHolder;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;

public class JDHChatMessageViewHolderFactory {

    /**
     * The factory keeps no state; each call builds a new holder that shares the given controller.
     */
    public static JDHBaseChatMessageViewHolder getViewHolderByType(LayoutInflater mInflater, ViewGroup parent, int viewType, JDHChatMessageController messageController) {
        JDHBaseChatMessageViewHolder viewHolder = null;
        // With a null inflater or null parent nothing is inflated and the method returns null.
        if (mInflater != null && parent != null) {

            //种类：中间型 -> 非常规潜在系统中间部分（类似init_finish等无解析型消息，防止系统空指针）
            if (viewType == 0) {
                // Every view is inflated with attachToRoot false, because the RecyclerView
                // attaches the row itself.
                View view = mInflater.inflate(R.layout.jdh_message_item_base_center, parent, false);
                viewHolder = new JDHMessageVHTipGlobal(mInflater, view, messageController);
            } else if (viewType == 1) {
                //种类：中间型 -> 系统中间部分
                View view = mInflater.inflate(R.layout.jdh_message_item_base_center, parent, false);
                viewHolder = new JDHMessageVHTipDivide(mInflater, view, messageController);
            } else if (viewType == 2) {
                //种类：中间型 -> 系统时间消息
                View view = mInflater.inflate(R.layout.jdh_message_item_base_center, parent, false);
                viewHolder = new JDHMessageVHTipTime(mInflater, view, messageController);
            } else if (viewType == 18 || viewType == 19) {
                //种类：中间型 -> 撤回类消息
                View view = mInflater.inflate(R.layout.jdh_message_item_base_center, parent, false);
                // Both 18 and 19 map to the same revoke holder, so they differ only in what that
                // holder does with the message.
                viewHolder = new JDHMessageVHTipRevoke(mInflater, view, messageController);
            }else if(viewType == 3){//种类：左边型 -> 文本
                //文本
                View view = mInflater.inflate(R.layout.jdh_message_item_base_left, parent, false);
                // Left and right holders of one kind differ only by the base layout they inflate
                // and the class that fills it.
                viewHolder = new JDHMessageVHTextLeft(mInflater, view, messageController);
            } else if (viewType == 4) {//种类：右边型 -> 文本
                View view = mInflater.inflate(R.layout.jdh_message_item_base_right, parent, false);
                viewHolder = new JDHMessageVHTextRight(mInflater, view, messageController);
            } else if (viewType == 5) {//种类：左边型 -> 图片
                //图片
                View view = mInflater.inflate(R.layout.jdh_message_item_base_left, parent, false);
                viewHolder = new JDHMessageVHImageLeft(mInflater, view, messageController);
            } else if (viewType == 6) {//种类：右边型 -> 图片
                View view = mInflater.inflate(R.layout.jdh_message_item_base_right, parent, false);
                viewHolder = new JDHMessageVHImageRight(mInflater, view, messageController);
            } else if (viewType == 9) {//种类：左边型 -> 视频
                //视频
                View view = mInflater.inflate(R.layout.jdh_message_item_base_left, parent, false);
                viewHolder = new JDHMessageVHVideoLeft(mInflater, view, messageController);
            } else if (viewType == 10) {//种类：右边型 -> 视频
                View view = mInflater.inflate(R.layout.jdh_message_item_base_right, parent, false);
                viewHolder = new JDHMessageVHVideoRight(mInflater, view, messageController);
            } else if (viewType == 7) {//种类：左边型 -> 音频
                //音频
                View view = mInflater.inflate(R.layout.jdh_message_item_base_left, parent, false);
                viewHolder = new JDHMessageVHVoiceLeft(mInflater, view, messageController);
            } else if (viewType == 8) {//种类：右边型 -> 音频
                View view = mInflater.inflate(R.layout.jdh_message_item_base_right, parent, false);
                viewHolder = new JDHMessageVHVoiceRight(mInflater, view, messageController);
            }else if (viewType == 51) {//种类：左边型 -> 医生提供的图文
                //图文消息
                View view = mInflater.inflate(R.layout.jdh_message_item_base_left, parent, false);
                viewHolder = new JDHMessageVHUnifiedImgTextLeft(mInflater, view, messageController);
            } else if (viewType == 52) {//种类：右边型 -> 医生提供的图文
                View view = mInflater.inflate(R.layout.jdh_message_item_base_right, parent, false);
                viewHolder = new JDHMessageVHUnifiedImgTextRight(mInflater, view, messageController);
            } else if (viewType == 53) {//种类：左边型 -> 医生介绍型图文
                //图文消息
                View view = mInflater.inflate(R.layout.jdh_message_item_base_left, parent, false);
                viewHolder = new JDHMessageVHUnifiedIntroTextLeft(mInflater, view, messageController);
            } else if (viewType == 54) {//种类：右边型 -> 医生介绍型图文
                View view = mInflater.inflate(R.layout.jdh_message_item_base_right, parent, false);
                viewHolder = new JDHMessageVHUnifiedIntroTextRight(mInflater, view, messageController);
            }

            //外部添加类型实现外部viewholder
            if (messageController != null) {
                // The controller is asked for every view type, built-in ones included, and it is
                // asked after the built-in holder has already been created. That holder is
                // discarded whenever the controller returns its own.
                JDHBaseChatMessageViewHolder viewHolderImp = messageController.getMessageViewHolder(mInflater, parent, viewType, messageController);
                if (viewHolderImp != null) {
                    viewHolder = viewHolderImp;
                }
            }

            //空白 占位消息
            if (viewHolder == null) {
                View view = mInflater.inflate(R.layout.jdh_message_item_empty, parent, false);
                viewHolder = new JDHMessageVHEmpty(view);
            }
        }

        return viewHolder;
    }
}
