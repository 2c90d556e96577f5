/*
 * Receives the conversation list, as Conversation records, whenever it changes.
 */
package com.jd.dh.jdh_im.listener;

import com.jd.dh.jdh_im.bean.Conversation;

import java.util.ArrayList;

/**
 * 会话变化回调
 */
public interface JdhConversationListener {
    void onConversationChanged(ArrayList<Conversation> conversations);
}
