/*
 * Binds nothing: every hook the base holder calls is left empty, so a message type with no other
 * holder gets a row with no content, no name, no status and no click or long-press handling.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.view.View;

import com.jd.dh.uichat_list.adapter.holder.JDHBaseChatMessageViewHolder;

/**
 * A blank row for a message type nothing can show.
 */
public class JDHMessageVHEmpty extends JDHBaseChatMessageViewHolder {

    /**
     * The item view is passed up as it is; nothing inside it is looked up.
     */
    public JDHMessageVHEmpty(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void setHeadImageView() {
    }

    @Override
    public void setNameTextView() {
    }

    @Override
    public void setStatus() {
    }

    @Override
    public void setContent() {
    }

    @Override
    public void setOnClickListener() {
    }

    @Override
    public void setLongClickListener() {
    }
}
