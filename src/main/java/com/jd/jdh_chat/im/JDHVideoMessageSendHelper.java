/*
 * Uploads a local video file over HTTP and reports upload and message state to two optional
 * callbacks. Both public entry points first validate their inputs on the caller's thread, report
 * the first missing value through uploadCallback.onFail with a negative code, and return.
 * Otherwise a new background thread builds or reuses a VideoMessage, records it in the shared
 * sendingImages map by message ID, announces it through sendCallback.onMessageCreated, and hands
 * the file to JDHUploadUtil.okHttpUploadFile. The upload listener turns a readable response body
 * into uploadCallback.onSuccess and anything else into a -6 or -7 failure sent to both callbacks.
 * Progress updates write an uploadPercent entry into the message's chatInfo.
 */
package com.jd.jdh_chat.im;

import android.text.TextUtils;

import com.jd.dh.jdh_im.bean.MessageParam;
import com.jd.dh.jdh_im.bean.VideoMessage;
import com.jd.jdh_chat.im.entry.JDHImageSendParam;
import com.jd.jdh_chat.im.listener.JDHImageSendCallback;
import com.jd.jdh_chat.im.listener.JDHVideoUploadCallback;
import com.jd.jdh_chat.load.upload.JDHProgressCallBack;
import com.jd.jdh_chat.load.upload.JDHUploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jd.jszt.chatmodel.tools.CommonUtils;
import jd.jszt.jimcommonsdk.utils.FileManageUtils;
import jd.jszt.jimcommonsdk.utils.FileType;
import jd.jszt.jimcommonsdk.utils.VideoUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Used as a single shared instance, so the sendingImages map is common to both the new-send and
 * the resend paths.
 */
public class JDHVideoMessageSendHelper {

    private static JDHVideoMessageSendHelper helper;
    /**
     * Keyed by msgParam.msgId and holding every message whose upload has been started. Each put
     * synchronizes on the map itself because entries are added from the worker threads.
     */
    private HashMap<String, VideoMessage> sendingImages;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JDHVideoMessageSendHelper getInstance() {
        if (helper == null) {
            helper = new JDHVideoMessageSendHelper();
        }
        return helper;
    }

    private JDHVideoMessageSendHelper() {
        sendingImages = new HashMap<>();
    }

    /**
     * 发送新的视频消息，此接口会创建一个VideoMessage实例，使用okHttp框架上传文件到指定的服务器位置。
     * 过程中的任何错误都会调用到uploadCallback的相关回调。
     *
     * @param params         包装JDHImageSendParam参数实例，包含上传及视频路径配置
     * @param uploadCallback 上传状态实时通知
     * @param sendCallback   发送状态实时通知
     */
    public void sendNewVideoMessage(final JDHImageSendParam params, final JDHVideoUploadCallback uploadCallback, final JDHImageSendCallback sendCallback) {
        // The checks run in a fixed order and only the first failure is reported: null params
        // gives -1, empty path -2, empty myPin -3, empty url -4, empty fileKey -5. sendCallback
        // hears nothing here because no message exists yet.
        boolean canContinue = true;
        if (params == null) {
            canContinue = false;
            if (uploadCallback != null) {
                uploadCallback.onFail(-1, "params can not be null");
            }
        } else if (TextUtils.isEmpty(params.path)) {
            canContinue = false;
            if (uploadCallback != null) {
                uploadCallback.onFail(-2, "localPath can not be null");
            }
        } else if (TextUtils.isEmpty(params.myPin)) {
            canContinue = false;
            if (uploadCallback != null) {
                uploadCallback.onFail(-3, "loginPin can not be null");
            }
        } else if (TextUtils.isEmpty(params.url)) {
            canContinue = false;
            if (uploadCallback != null) {
                uploadCallback.onFail(-4, "uploadUrl can not be null");
            }
        } else if (TextUtils.isEmpty(params.fileKey)) {
            canContinue = false;
            if (uploadCallback != null) {
                uploadCallback.onFail(-5, "uploadFileKey can not be null");
            }
        }

        if (!canContinue) {
            return;
        }

        // Everything from here runs on a new thread, so onMessageCreated and all later callbacks
        // never arrive on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creating info when it is absent lets it be copied into chatInfo below and keeps
                // the map handed to onSuccess non-null.
                if (params.info == null) {
                    params.info = new ConcurrentHashMap<>();
                }

                final VideoMessage videoMessage = new VideoMessage();
                // 创建消息ID
                final String msgId = CommonUtils.createMsgId();
                if (videoMessage.chatInfo == null) {
                    videoMessage.chatInfo = new HashMap<>(8);
                }
                // putAll copies the entries, so the uploadPercent key written during progress goes
                // into chatInfo and not into params.info.
                videoMessage.chatInfo.putAll(params.info);

                // Duration, size and format are all read from the local file before the upload
                // starts.
                videoMessage.duration = VideoUtils.getVideoDuration(params.path);
                videoMessage.path = params.path;
                videoMessage.size = FileManageUtils.getFileSize(params.path);
                videoMessage.format = FileManageUtils.getExtName(params.path);
                videoMessage.msgParam = new MessageParam();
                videoMessage.msgParam.msgId = msgId;
                videoMessage.msgParam.timestamp = System.currentTimeMillis();
                // 发送中
                videoMessage.msgParam.state = 3;
                // The sender is stored lowercased, the same form JDHConversation gives senders
                // when it reads them back.
                videoMessage.msgParam.sender = params.myPin.toLowerCase();
                videoMessage.msgParam.tState = 4;
                // The message is put in the map before onMessageCreated, so it is already
                // registered when the callback runs.
                synchronized (sendingImages) {
                    sendingImages.put(videoMessage.msgParam.msgId, videoMessage);
                }
                
                if (sendCallback != null) {
                    sendCallback.onMessageCreated(videoMessage);
                }

                final String sendPath = params.path;
                String mimeType = FileType.getMimeType(params.path);
                // msgId is passed as the upload's identifier. uploadParams and uploadHeaders are
                // handed through as given.
                JDHUploadUtil.okHttpUploadFile(msgId, params.url, new File(sendPath), params.fileKey, mimeType, params.uploadParams, params.uploadHeaders, new JDHProgressCallBack() {
                    @Override
                    public void onParseResponse(Call call, Response response) {

                        // This listener checks no HTTP status: any non-null body that can be read
                        // counts as success. The raw body text goes to onSuccess together with
                        // params.info and the local path.
                        if (response != null && response.body() != null) {
                            String result = null;
                            try {
                                result = response.body().string();
                                if (uploadCallback != null) {
                                    uploadCallback.onSuccess(msgId, params.info, sendPath, result);
                                    return;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (sendCallback != null) {
                            sendCallback.onMessageFail(msgId, -6, "上传失败");
                        }

                        if (uploadCallback != null) {
                            uploadCallback.onFail(-6, "上传失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Every transport failure reaches sendCallback as -7 with the same generic
                        // text. Only uploadCallback tells a cancellation apart.
                        if (sendCallback != null) {
                            sendCallback.onMessageFail(msgId, -7, "上传失败");
                        }
                        if (uploadCallback != null) {
                            // A cancellation is recognized by comparing the lowercased exception
                            // message with two fixed texts. Both map to the cancelled-send text
                            // and still use code -7. A null message is treated as an ordinary
                            // failure.
                            if (e.getMessage() != null && "canceled".equals(e.getMessage().toLowerCase(Locale.ROOT))) {
                                uploadCallback.onFail(-7, "已取消视频发送");
                            } else if (e.getMessage() != null && "stream was reset: cancel".equals(e.getMessage().toLowerCase(Locale.ROOT))) {
                                uploadCallback.onFail(-7, "已取消视频发送");
                            } else {
                                uploadCallback.onFail(-7, "上传失败");
                            }
                        }
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        if (sendCallback != null) {
                            sendCallback.onMessageInTransit(msgId, progress, total);
                        }
                        if (uploadCallback != null) {
                            // The percent is rounded up: progress 1 of total 3 gives 33.33, stored
                            // as 34; 0 of 3 gives 0; progress equal to total gives 100. It is
                            // stored only when uploadCallback is present.
                            int percent = (int) Math.ceil(progress * 1.0 / total * 100);
                            videoMessage.chatInfo.put("uploadPercent", percent);
                            uploadCallback.onProgress(msgId, progress, total);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 重发旧的视频消息，过程中的任何错误都会调用到uploadCallback的相关回调。
     *
     * @param message        创建的一个消息实例
     * @param url            视频上传地址
     * @param fileKey        视频上传文件名
     * @param uploadHeaders  上传文件的http header参数
     * @param uploadParams   上传时添加的参数
     * @param uploadCallback 上传状态实时通知
     * @param sendCallback   消息状态实时通知
     */
    public void resendVideoMessage(final VideoMessage message, final String url, final String fileKey, final HashMap<String, String> uploadHeaders, final HashMap<String, String> uploadParams, final JDHVideoUploadCallback uploadCallback, final JDHImageSendCallback sendCallback) {
        // Same order and codes as in sendNewVideoMessage, minus the path and pin checks. A missing
        // path is caught later on the worker thread.
        boolean canContinue = true;
        if (message == null) {
            canContinue = false;
            if (uploadCallback != null) {
                uploadCallback.onFail(-1, "message can not be null");
            }
        } else if (TextUtils.isEmpty(url)) {
            canContinue = false;
            if (uploadCallback != null) {
                uploadCallback.onFail(-4, "uploadUrl can not be null");
            }
        } else if (TextUtils.isEmpty(fileKey)) {
            canContinue = false;
            if (uploadCallback != null) {
                uploadCallback.onFail(-5, "uploadFileKey can not be null");
            }
        }

        if (!canContinue) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The caller's message object is changed in place, so its state fields, its
                // chatInfo and the map entry all belong to the same instance the caller holds.
                // msgParam must be non-null.
                final VideoMessage videoMessage = message;
                // 发送中
                videoMessage.msgParam.state = 3;
                videoMessage.msgParam.tState = 4;

                // Because the key is the existing msgId, a resend replaces any earlier entry for
                // that message.
                synchronized (sendingImages) {
                    sendingImages.put(videoMessage.msgParam.msgId, videoMessage);
                }

                // onMessageCreated fires again for a message that already existed.
                if (sendCallback != null) {
                    sendCallback.onMessageCreated(videoMessage);
                }

                if (videoMessage.chatInfo == null) {
                    videoMessage.chatInfo = new HashMap<>(8);
                }
                // Progress is reset to 0 so a percentage left over from an earlier attempt does
                // not remain in chatInfo.
                videoMessage.chatInfo.put("uploadPercent", 0);

                String finalPath = videoMessage.path;
                // With an empty local path nothing is uploaded, and -7 goes to both callbacks.
                if (!TextUtils.isEmpty(finalPath)) {
                    String mimeType = FileType.getMimeType(finalPath);
                    JDHUploadUtil.okHttpUploadFile(videoMessage.msgParam.msgId, url, new File(finalPath), fileKey, mimeType, uploadParams, uploadHeaders, new JDHProgressCallBack() {
                        @Override
                        public void onParseResponse(Call call, Response response) {

                            if (response != null && response.body() != null) {
                                String result = null;
                                try {
                                    result = response.body().string();
                                    if (uploadCallback != null) {
                                        // Success passes a new ConcurrentHashMap copied from
                                        // chatInfo, including uploadPercent. Empty keys and null
                                        // values are skipped because a ConcurrentHashMap rejects
                                        // null keys and values.
                                        ConcurrentHashMap<String, Object> chatInfo = new ConcurrentHashMap<>();
                                        if (videoMessage.chatInfo != null) {
                                            for (Map.Entry<String, Object> entry : videoMessage.chatInfo.entrySet()) {
                                                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                                                    chatInfo.put(entry.getKey(), entry.getValue());
                                                }
                                            }
                                        }
                                        uploadCallback.onSuccess(videoMessage.msgParam.msgId, chatInfo, finalPath, result);
                                        return;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (sendCallback != null) {
                                sendCallback.onMessageFail(videoMessage.msgParam.msgId, -6, "上传失败");
                            }

                            if (uploadCallback != null) {
                                uploadCallback.onFail(-6, "上传失败");
                            }
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            if (sendCallback != null) {
                                sendCallback.onMessageFail(videoMessage.msgParam.msgId, -7, "上传失败");
                            }
                            if (uploadCallback != null) {
                                if (e.getMessage() != null && "canceled".equals(e.getMessage().toLowerCase(Locale.ROOT))) {
                                    uploadCallback.onFail(-7, "已取消视频发送");
                                } else if (e.getMessage() != null && "stream was reset: cancel".equals(e.getMessage().toLowerCase(Locale.ROOT))) {
                                    uploadCallback.onFail(-7, "已取消视频发送");
                                } else {
                                    uploadCallback.onFail(-7, "上传失败");
                                }
                            }
                        }

                        @Override
                        public void onProgress(long progress, long total) {
                            if (sendCallback != null) {
                                sendCallback.onMessageInTransit(videoMessage.msgParam.msgId, progress, total);
                            }
                            if (uploadCallback != null) {
                                int percent = (int) Math.ceil(progress * 1.0 / total * 100);
                                videoMessage.chatInfo.put("uploadPercent", percent);
                                uploadCallback.onProgress(videoMessage.msgParam.msgId, progress, total);
                            }
                        }
                    });
                } else {
                    if (sendCallback != null) {
                        sendCallback.onMessageFail(videoMessage.msgParam.msgId, -7, "上传失败");
                    }
                    if (uploadCallback != null) {
                        uploadCallback.onFail(-7, "上传失败");
                    }
                }
            }
        }).start();
    }
}
