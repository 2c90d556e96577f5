/*
 * Serves one chat session by driving a ChatViewModelImpl. An instance comes only from
 * initSingleChat or initGroupChat, which fill the ChatViewInput and call initChat before any other
 * method runs. Send methods convert app listeners and messages into library types
 * (DDSendMsgResultAdapter, TransformUtil), and most of them merge per-call params over the session
 * map through appendMap. That chatInfo map is filled once from the factory params, shared by all
 * sends and returned as-is by getChatInfoMap.
 */
package com.jd.dh.jdh_im.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.jd.dh.jdh_im.bean.AtUser;
import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.bean.JdhIMConversationTypeEnum;
import com.jd.dh.jdh_im.listener.DDChatModeListenerAdapter;
import com.jd.dh.jdh_im.listener.DDSendMsgResultAdapter;
import com.jd.dh.jdh_im.listener.JdhChatModeListener;
import com.jd.dh.jdh_im.listener.JdhImDelRemoteMsgListener;
import com.jd.dh.jdh_im.listener.JdhImDownloadListener;
import com.jd.dh.jdh_im.listener.JdhSendMsgResult;
import com.jd.dh.jdh_im.util.TransformUtil;

import java.util.ArrayList;
import java.util.HashMap;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.business.ChatViewModelImpl;
import jd.jszt.chatmodel.define.ChatViewInput;
import jd.jszt.chatmodel.service.IChatDownloadListener;
import jd.jszt.chatmodel.service.IDelCallback;

public class JdhImChatServiceImpl implements IJdhImChatService{

    private final ChatViewModelImpl chatViewModel;
    private final ChatViewInput chatViewInput;
    /**
     * Extra params for the whole session. appendMap hands back this same instance when a call
     * brings no params of its own.
     */
    private final HashMap<String,Object> chatInfo;

    /**
     * Private, so the init factories are the only way to get an instance, and they always
     * configure chatViewInput and call initChat.
     */
    private JdhImChatServiceImpl() {
        chatViewModel = new ChatViewModelImpl();
        chatViewInput = new ChatViewInput();
        chatInfo = new HashMap<>();
    }

    /**
     * Null or empty params leave chatInfo empty. The session input gets the SINGLE type plus the
     * peer and its app, and the callback reaches the view model wrapped in
     * DDChatModeListenerAdapter.
     */
    public static JdhImChatServiceImpl initSingleChat(String sessionID,String to,String toApp, HashMap<String, Object> params, JdhChatModeListener callback) {
        JdhImChatServiceImpl impl = new JdhImChatServiceImpl();
        if(params != null && params.size()>0){
            impl.chatInfo.putAll(params) ;
        }
        ChatViewInput inputParams = impl.chatViewInput;
        inputParams.sessionId = sessionID;
        inputParams.sessionType = JdhIMConversationTypeEnum.SINGLE.getType();
        inputParams.to = to ;
        inputParams.toApp = toApp ;

        impl.chatViewModel.initChat(inputParams, new DDChatModeListenerAdapter(callback));
        return impl;
    }

    /**
     * Changes only the recipient on the existing input object and pushes that object back to the
     * view model. Session id and type keep their values.
     */
    public void updateChatParams(String to){
        this.chatViewInput.to = to ;
        chatViewModel.setChatViewInput(chatViewInput) ;
    }

    /**
     * The session id is used as both the group id and the recipient, so no peer is passed, and
     * toApp stays unset.
     */
    public static JdhImChatServiceImpl initGroupChat(String sessionID,HashMap<String, Object> params, JdhChatModeListener callback) {
        JdhImChatServiceImpl impl = new JdhImChatServiceImpl();
        if(params != null && params.size()>0){
            impl.chatInfo.putAll(params) ;
        }
        ChatViewInput inputParams = impl.chatViewInput;
        inputParams.sessionId = sessionID;
        inputParams.gid = sessionID ;
        inputParams.to = sessionID;
        inputParams.sessionType = JdhIMConversationTypeEnum.GROUP.getType();

        impl.chatViewModel.initChat(inputParams, new DDChatModeListenerAdapter(callback));
        return impl;
    }


    @Override
    public void loadMoreMessage(final BaseMessage sourceMsg) {
        // The interface requires a non-null sourceMsg. It is converted back into a library bean
        // before it goes to the view model.
        BaseMsgBean msgBean = TransformUtil.reverseMessage(sourceMsg) ;
        chatViewModel.loadMoreMsg(msgBean) ;
    }

    @Override
    public void sendTextMessage(String text, JdhSendMsgResult callback) {
        // The cast picks the HashMap overload. A bare null would be ambiguous with the overload
        // that takes an ArrayList of at-users.
        sendTextMessage(text,(HashMap<String,  Object>)null,callback) ;
    }

    @Override
    public void sendTextMessage(String text, HashMap<String, Object> params,JdhSendMsgResult callback) {
        chatViewModel.sendText(text,appendMap(params), new DDSendMsgResultAdapter(callback)) ;
    }

    @Override
    public void sendTempleCard(String sessionID,String templeId, HashMap<String, Object> params, JdhSendMsgResult callback) {
        // Unlike the text, image and voice sends, params go through unchanged and are not merged
        // with chatInfo.
        chatViewModel.sendTempleCard(sessionID,templeId,
                params,new DDSendMsgResultAdapter(callback));
    }


    @Override
    public void sendTextMessage(final String text, ArrayList<AtUser> ats, JdhSendMsgResult callback) {
        sendTextMessage(text,ats,null,callback) ;
    }

    @Override
    public void sendTextMessage(String text, ArrayList<AtUser> ats, HashMap<String, Object> params, JdhSendMsgResult callback) {
        // Each app-side AtUser becomes the library type through attachParams. A null list sends an
        // empty list rather than null.
        ArrayList<jd.jszt.chatmodel.bean.AtUser> atUsers = new ArrayList<>();
        if(ats != null){
            for (AtUser at:ats) {
                atUsers.add(at.attachParams()) ;
            }
        }
        // With null params, as from the three-argument overload, appendMap supplies chatInfo
        // alone.
        chatViewModel.sendText(text,atUsers,appendMap(params),new DDSendMsgResultAdapter(callback));
    }

    @Override
    public void sendBigEmojiMessage(String emojiKey, JdhSendMsgResult callback) {

    }

    @Override
    public void sendBigEmojiMessage(String emojiKey, HashMap<String, Object> params, JdhSendMsgResult callback) {

    }

    @Override
    public void sendImageMessage(String path, HashMap<String, Object> params, JdhSendMsgResult callback) {
        sendImageMessage(path,null,params,callback);
    }

    @Override
    public void sendImageMessage(String path, String format, HashMap<String, Object> params, JdhSendMsgResult callback) {
        // A null format, as passed by the three-argument overload, reaches the view model
        // unchanged.
        chatViewModel.sendImage(path,format,
                appendMap(params), new DDSendMsgResultAdapter(callback));
    }

    @Override
    public void sendImageMessage(String path, JdhSendMsgResult callback) {
        sendImageMessage(path, (HashMap<String, Object>)null,callback);
    }

    @Override
    public void sendImageMessage(String path, boolean origin, HashMap<String, Object> params,JdhSendMsgResult callback) {
        chatViewModel.sendImage(path,origin,
                appendMap(params), new DDSendMsgResultAdapter(callback)) ;
    }

    @Override
    public void sendFileMessage(String path, String md5, JdhSendMsgResult callback) {
    }

    @Override
    public void sendFileMessage(String path, String md5, HashMap<String, Object> params, JdhSendMsgResult callback) {
    }

    @Override
    public void sendEmojiMessage(String eid, JdhSendMsgResult callback) {
        // Emoji sends take no params, so chatInfo is not attached to them.
        chatViewModel.sendEmoji(eid,new DDSendMsgResultAdapter(callback));
    }

    @Override
    public void sendVoiceMessage(String path, long duration, JdhSendMsgResult callback) {
        sendVoiceMessage(path, duration, null,callback);
    }

    @Override
    public void sendVoiceMessage(String path, long duration,HashMap<String, Object> params, JdhSendMsgResult callback) {
        chatViewModel.sendVoice(path,duration,
                appendMap(params), new DDSendMsgResultAdapter(callback));
    }

    @Override
    public void sendCustomMessage(String eventId, String json, HashMap<String, Object> remoteParams, JdhSendMsgResult callback) {
        sendCustomMessage(eventId, json, remoteParams,null,callback);
    }

    @Override
    public void sendCustomMessage(String eventId, String json, HashMap<String, Object> remoteParams, HashMap<String, Object> localParams, JdhSendMsgResult callback) {
        // eventId and json fill sendTempleCard's session-id and template-id positions.
        // remoteParams is passed without merging chatInfo.
        chatViewModel.sendTempleCard(eventId,json,remoteParams,
                new DDSendMsgResultAdapter(callback));
    }

    @Override
    public void sendVideoMessage(String path,HashMap<String, Object> params,JdhSendMsgResult callback) {
        // Both video sends pass params straight through without appendMap, so session params are
        // not added.
        chatViewModel.sendVideo(path,params,new DDSendMsgResultAdapter(callback));
    }
    @Override
    public void sendVideoKeyMessage(String path, String key,HashMap<String, Object> params, JdhSendMsgResult callback) {
        chatViewModel.sendVideo(path,key,params,new DDSendMsgResultAdapter(callback));
    }



    @Override
    public void resendMessage(BaseMessage sourceMsg,JdhSendMsgResult callback) {
        // The failed message is converted back into a library bean, and the view model resends it
        // with a new result adapter.
        BaseMsgBean msgBean = TransformUtil.reverseMessage(sourceMsg) ;
        chatViewModel.reSendMsg(msgBean,new DDSendMsgResultAdapter(callback));
    }

    @Override
    public void revokeMessage(BaseMessage sourceMsg) {
        // Converted the same way as for resend. No result callback is taken, so the caller gets no
        // outcome.
        BaseMsgBean msgBean = TransformUtil.reverseMessage(sourceMsg) ;
        chatViewModel.sendMsgRevoke(msgBean);
    }

    /**
     * These lifecycle hooks forward straight to the view model. Stop and destroy name the session
     * explicitly.
     */
    @Override
    public void doChatResume() {
        chatViewModel.onChatResume();
    }

    @Override
    public void doChatStop(String sessionId) {
        chatViewModel.onChatStop(sessionId);
    }

    @Override
    public void doChatDestroy(String sessionId) {
        chatViewModel.onChatDestroy(sessionId);
    }

    @Override
    public HashMap<String, Object> getChatInfoMap() {
        // Returns the live map, not a copy, so a caller's edits change what later sends attach.
        return chatInfo;
    }

    @Override
    public void goMinUnReadAtMeMsg(long mid) {
        chatViewModel.goMinUnReadAtMeMsg(mid);
    }

    @Override
    public long getMinUnreadAtmeMid() {
        return chatViewModel.getMinUnreadAtmeMid();
    }

    @Override
    public void downloadAttachment(String msgId, String type, String savePath, final JdhImDownloadListener downloadListener) {
        // With no listener there is nothing to report to, so the download is never started.
        if (downloadListener == null) {
            return;
        }
        String chatDownloadType = null;
        // Only "image", "thumbnail" and "voice" are accepted, each passed on unchanged. Any other
        // type leaves chatDownloadType null, so the method returns without calling the view model
        // or the listener. A null type throws NullPointerException, because switch on a String
        // dereferences it.
        switch (type) {
            case "image":
                chatDownloadType = "image";
                break;
            case "thumbnail":
                chatDownloadType = "thumbnail";
                break;
            case "voice":
                chatDownloadType = "voice";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(chatDownloadType))    return;
        // Progress, completion and failure are relayed to the listener. A cancel produces no
        // listener call.
        chatViewModel.downloadAttachment(msgId, chatDownloadType, savePath, new IChatDownloadListener() {
            @Override
            public void onProgress(int i) {
                if (downloadListener != null) {
                    downloadListener.onProgress(i);
                }
            }

            @Override
            public void onComplete(String msgId, String s1, String path) {
                if (downloadListener != null) {
                    downloadListener.onComplete(msgId, s1, path);
                }
            }

            @Override
            public void onCancel(String msgId, Bundle bundle) {

            }

            @Override
            public void onFailure(String code, String msg) {
                if (downloadListener != null) {
                    downloadListener.onFailure(code, msg);
                }
            }
        });
    }

    @Override
    public ArrayList<BaseMessage> getSessionImages(String sessionId) {
        // The view model's image beans for the session are converted into app-side messages by
        // TransformUtil.
        return TransformUtil.transformMessages(chatViewModel.getSessionImages(sessionId));
    }

    @Override
    public void delRemoteMessage(String chatType, String appKey, ArrayList<String> msgIds, final JdhImDelRemoteMsgListener callback) {
        // A null callback is allowed; success and failure are then just not reported.
        chatViewModel.delRemoteMessage(chatType, appKey, msgIds, new IDelCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Example: with chatInfo {a=1, b=2} and params {b=3}, the result is a new map {a=1, b=3}.
     * chatInfo itself is not modified.
     */
    public  HashMap<String,Object> appendMap(HashMap<String,  Object> params){
        // 无额外参数时直接使用会话信息，否则合并为新的map，params优先
        if(params == null || params.isEmpty()){
            return chatInfo ;
        }
        // 32 is only a starting capacity, and the map grows if the merged entries need more.
        HashMap<String,Object> map = new HashMap<>(32) ;
        map.putAll(chatInfo) ;
        map.putAll(params) ;
        return map ;
    }


}
