package com.jd.dh.jdh_im.core;

import android.content.Context;
import android.text.TextUtils;

import com.jd.dh.jdh_im.JdhImSdk;
import com.jd.dh.jdh_im.listener.JdhConversationListener;
import com.jd.dh.jdh_im.util.TransformUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import jd.jszt.im.JDIMSDK;
import jd.jszt.im.model.Conversation;
import jd.jszt.im.util.Observer;

public class JdhImConversationServiceImpl implements IJdhImConversationService {
    /**
     * Keyed by the caller's listener so unregistering can find the observer that wraps it.
     * Registering the same listener again replaces the stored observer, so only the latest one can
     * be removed later.
     */
    private final Map<JdhConversationListener, Observer<Map<String, Conversation>>> listenerObserverMap = new HashMap<>();
    @Override
    public void initConversationListener() {

    }

    @Override
    public void mute(String sessionId, boolean isMute) {
        JDIMSDK.getInstance().getConversationListService().mute(JdhImSdk.getInstance().getContext(),sessionId,isMute);
    }

    @Override
    public boolean isMute(String sessionId) {
        return JDIMSDK.getInstance().getConversationListService().isSessionMute(sessionId);
    }

    @Override
    public int getUnReadCount() {
        return JDIMSDK.getInstance().getConversationListService().getAllUnreadCount();
    }

    @Override
    public void registerConversationListener(String sessionId, Context context, JdhConversationListener jdhConversationListener) {
        // An empty session id registers nothing and stores nothing.
        if(TextUtils.isEmpty(sessionId)){
            return;
        }
        Observer<Map<String, Conversation>> listener = new Observer<Map<String, Conversation>>() {
            @Override
            public void update(Map<String, Conversation> stringConversationMap) {
                ArrayList<com.jd.dh.jdh_im.bean.Conversation> conversationExList = new ArrayList<>();
                // A null or empty update still reaches the listener, as an empty list.
                if (stringConversationMap != null && !stringConversationMap.isEmpty()) {
                    for (Map.Entry<String, Conversation> entry : stringConversationMap.entrySet()) {
                        com.jd.dh.jdh_im.bean.Conversation conversation = new com.jd.dh.jdh_im.bean.Conversation();
                        Conversation value = entry.getValue();
                        conversation.id = value.getSessionId();
                        conversation.avatarUrl = value.getAvatarUrl();
                        conversation.name = value.getName();
                        conversation.content = value.getContent();
                        conversation.timeStamp = value.getTimestamp();
                        conversation.sortTimeStamp = value.getSortTimestamp();
                        conversation.isMute = value.isMuted();
                        conversation.unReadCount = value.getUnReadCount();
                        conversation.lastMessage = TransformUtil.transformMessage(value.getMsg());
                        conversation.isATMe = value.isATMe();
                        conversation.isDraft = value.isDraft();
                        conversation.isMuted = value.isMuted();
                        conversation.state = value.getState();
                        conversationExList.add(conversation);
                    }
                    // Sorts newest first by sortTimeStamp, e.g. 300, 200, 100.
                    Collections.sort(conversationExList, new Comparator<com.jd.dh.jdh_im.bean.Conversation>() {
                        @Override
                        public int compare(com.jd.dh.jdh_im.bean.Conversation o1, com.jd.dh.jdh_im.bean.Conversation o2) {
                            return o1.sortTimeStamp < o2.sortTimeStamp ? 1 : o1.sortTimeStamp == o2.sortTimeStamp ? 0 : -1;
                        }
                    });
                }
                jdhConversationListener.onConversationChanged(conversationExList);
            }
        };
        // The observer is built before this check, but with no pin it is neither added nor stored.
        String pin = JdhImSdk.getInstance().getPin();
        if(TextUtils.isEmpty(pin)){
            // 未登录时不注册
            return;
        }
        JDIMSDK.getInstance().getConversationListService().getObservable(context,sessionId,JdhImSdk.getInstance().getAppId()).addObserver(listener);
        // Stored only after it has been added, so the map holds only attached observers.
        listenerObserverMap.put(jdhConversationListener, listener);
    }

    @Override
    public void unRegisterConversationListener(String sessionId, Context context, JdhConversationListener jdhConversationListener) {
        if (jdhConversationListener == null || TextUtils.isEmpty(sessionId)) {
            return;
        }
        // The entry is removed first. A listener that was never stored leaves the observable
        // untouched.
        Observer<Map<String, Conversation>> listener = listenerObserverMap.remove(jdhConversationListener);
        if (listener != null) {
            // The observable is fetched with the given session id and context, so these should
            // match the ones used when registering.
            JDIMSDK.getInstance().getConversationListService().getObservable(context,sessionId,JdhImSdk.getInstance().getAppId()).removeObserver(listener);
        }
    }
}
