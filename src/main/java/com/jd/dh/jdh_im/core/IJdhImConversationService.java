/*
 * Conversation service: mute state per session id, the total unread count, and listeners on
 * conversation changes.
 */
package com.jd.dh.jdh_im.core;

import android.content.Context;

import com.jd.dh.jdh_im.listener.JdhConversationListener;

/**
 * 会话服务
 */
public interface IJdhImConversationService {
    void initConversationListener();

    void mute(String sessionId, boolean isMute);

    boolean isMute(String sessionId);

    int getUnReadCount();

    /**
     * Registration is keyed by session id, context and listener; unregistering takes the same
     * three values.
     */
    void registerConversationListener(String sessionId, Context context, JdhConversationListener listener);

    void unRegisterConversationListener(String sessionId, Context context, JdhConversationListener listener);
}
