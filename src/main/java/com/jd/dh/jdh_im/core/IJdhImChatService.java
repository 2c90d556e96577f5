package com.jd.dh.jdh_im.core;

import com.jd.dh.jdh_im.bean.AtUser;
import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.listener.JdhImDelRemoteMsgListener;
import com.jd.dh.jdh_im.listener.JdhImDownloadListener;
import com.jd.dh.jdh_im.listener.JdhSendMsgResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Operations on one chat session. The overloads without a params map behave like the ones with it
 * given null. In JdhImChatServiceImpl, every params map except sendTempleCard's and the video
 * sends' is merged over the session info before sending.
 */
public interface IJdhImChatService {
    /**
     * 加载更多聊天数据
     * @param sourceMsg 不能为空
     */
    void loadMoreMessage(BaseMessage sourceMsg);

    /**
     * 发送文本消息
     * @param text
     * @param callback
     */
    void sendTextMessage(String text, JdhSendMsgResult callback);

    /**
     * Takes the session ID explicitly, unlike the other sends, which target the session the
     * service was opened for. JdhImChatServiceImpl passes params as given, without merging in the
     * session info.
     */
    void sendTempleCard(String sessionID,String templateId,HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * A null or empty params map sends with the session info alone. Keys in params replace
     * session-info keys of the same name.
     */
    void sendTextMessage(String text,HashMap<String,  Object> params, JdhSendMsgResult callback);
    /**
     * 发送文本消息
     * @param text
     * @param callback
     */
    void sendTextMessage(String text, ArrayList<AtUser> users, JdhSendMsgResult callback);

    /**
     * 发送文本消息
     * @param text
     * @param callback
     */
    void sendTextMessage(String text, ArrayList<AtUser> users,HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * 发送大表情
     * @param emojiKey 大表情key
     * @param callback
     */
    void sendBigEmojiMessage(String emojiKey, JdhSendMsgResult callback);

    /**
     * 发送大表情
     * @param emojiKey 大表情key
     * @param callback
     */
    void sendBigEmojiMessage(String emojiKey, HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * 发送图片消息
     * @param path      图片地址
     * @param callback
     */
    void sendImageMessage(String path,HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * 图片消息加图片类型 png/ jpg
     * @param path
     * @param format
     * @param callback
     */
    void sendImageMessage(String path, String format, HashMap<String,  Object> params, JdhSendMsgResult callback);
    /**
     * 发送图片消息
     * @param path      图片地址
     * @param callback
     */
    void sendImageMessage(String path, JdhSendMsgResult callback);

    /**
     * 发送图片消息
     * @param path      图片地址
     *  @param origin  是否是原图
     * @param callback
     */
    void sendImageMessage(String path, boolean origin,HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * 发送表情消息
     * @param fileName 表情名字
     * @param callback
     */
    void sendEmojiMessage(String fileName, JdhSendMsgResult callback);

    /**
     * 发送语音消息
     * @param path 本地文件地址
     * @param duration 录音时长
     * @param callback
     */
    void sendVoiceMessage(String path,long duration, JdhSendMsgResult callback);

    /**
     * 发送语音消息
     * @param path 本地文件地址
     * @param duration 录音时长
     * @param callback
     */
    void sendVoiceMessage(String path,long duration,HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * 发送自定义消息
     * @param eventId 消息ID
     * @param json
     * @param localParams 消息本地化扩展
     * @param callback
     */
    void sendCustomMessage(String eventId, String json, HashMap<String,  Object> remoteParams,
                           HashMap<String,  Object> localParams, JdhSendMsgResult callback);

    /**
     * @param eventId 消息ID
     * @param json
     * @param callback
     */
    void sendCustomMessage(String eventId, String json, HashMap<String,  Object> remoteParams,
                           JdhSendMsgResult callback);
    /**
     * 发送文件消息
     * @param path 文件地址,有文件名
     * @param md5 文件md5
     * @param callback
     */
    void sendFileMessage(String path, String md5, JdhSendMsgResult callback);

    /**
     * 发送文件消息
     * @param path 文件地址,有文件名
     * @param md5 文件md5
     * @param callback
     */
    void sendFileMessage(String path, String md5,HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * 发送视频消息
     * @param path
     * @param callback
     */
    void sendVideoMessage(String path,HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * 发送视频消息
     * @param path
     * @param callback
     */
    void sendVideoKeyMessage(String path, String key,HashMap<String,  Object> params, JdhSendMsgResult callback);

    /**
     * 对之前失败的消息进行重新发送
     * @param sourceMsg 未发送出去的消息基类,不能为空.
     * @param callback
     */
    void resendMessage(BaseMessage sourceMsg, JdhSendMsgResult callback);

    /**
     * 撤回消息
     * @param sourceMsg 要对其进行撤销的消息，不能为空
     */
    void revokeMessage(BaseMessage sourceMsg);

    /**
     * 本地化获取chatViewModel中的信息
     * @return
     */
    HashMap<String,Object> getChatInfoMap();

    /**
     * 聊天页面重回前台调用
     */
    void doChatResume();

    /**
     * 聊天页面已进入后台调用
     */
    void doChatStop(String sessionId);

    /**
     * 聊天页面即将销毁调用
     */
    void doChatDestroy(String sessionId);

    /**
     * 根据消息id进行当前会话定位
     * @param msgId
     */
    void goMinUnReadAtMeMsg(long msgId);

    /**
     * 获取当前未读的at信息的最下面at信息
     * @return
     */
    long getMinUnreadAtmeMid();


    /**
     * 下载图片、缩略图、音频文件
     * @param msgId
     * @param type
     * @param path
     * @param downloadListener
     */
    void downloadAttachment(String msgId, String type, String path, JdhImDownloadListener downloadListener);


    /**
     * Returns the session's image messages converted to BaseMessage. sessionId is chosen by the
     * caller and need not be the session this service was opened for.
     */
    ArrayList<BaseMessage> getSessionImages(String sessionId);

    /**
     * 删除远程消息
     * @param chatType
     * @param appKey
     * @param msgIds
     * @param callback
     */
    void delRemoteMessage(String chatType, String appKey, ArrayList<String> msgIds, JdhImDelRemoteMsgListener callback);
}
