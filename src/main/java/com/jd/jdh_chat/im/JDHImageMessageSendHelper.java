/*
 * Builds a local image message and uploads its file for the host, reporting through two callbacks.
 * sendCallback tracks the message through creation, progress and failure; uploadCallback receives
 * the raw server answer, progress and failures. sendNewImageMessage and resendImageMessage check
 * their arguments on the caller's thread, then prepare the message on a new thread and hand it to
 * upload, which sends it through JDHUploadUtil. Every failure after those checks goes through
 * fail, which tells both callbacks with one code.
 */
package com.jd.jdh_chat.im;

import android.text.TextUtils;

import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.dh.jdh_im.bean.MessageParam;
import com.jd.jdh_chat.im.entry.JDHImageSendParam;
import com.jd.jdh_chat.im.listener.JDHImageSendCallback;
import com.jd.jdh_chat.im.listener.JDHImageUploadCallback;
import com.jd.jdh_chat.load.upload.JDHProgressCallBack;
import com.jd.jdh_chat.load.upload.JDHUploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jd.jszt.chatmodel.tools.CommonUtils;
import jd.jszt.jimcommonsdk.utils.FileManageUtils;
import jd.jszt.jimcommonsdk.utils.FileType;
import jd.jszt.jimtraffic.image.ImageUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Sends a picture through the app's own upload: shows the message at once (sending), uploads the
 * file and hands the server's answer to the upload callback; the host then calls
 * JDHChatPageHelper.onImageMessageUploadSuccess or onImageMessageUploadFailed.
 */
public class JDHImageMessageSendHelper {

    private static JDHImageMessageSendHelper helper;

    public static JDHImageMessageSendHelper getInstance() {
        if (helper == null) {
            helper = new JDHImageMessageSendHelper();
        }
        return helper;
    }

    public void sendNewImageMessage(final JDHImageSendParam params, final JDHImageUploadCallback uploadCallback, final JDHImageSendCallback sendCallback) {
        // Checks run in a fixed order and the first failure wins. The code chain below repeats
        // that order: -1 null params, -2 path, -3 pin, -4 url, -5 fileKey. Example: with a path
        // set but an empty myPin, the result is "loginPin can not be null" with -3.
        String error = params == null ? "params can not be null" : TextUtils.isEmpty(params.path) ? "localPath can not be null"
                : TextUtils.isEmpty(params.myPin) ? "loginPin can not be null" : TextUtils.isEmpty(params.url) ? "uploadUrl can not be null"
                : TextUtils.isEmpty(params.fileKey) ? "uploadFileKey can not be null" : null;
        // On bad input no message is created and sendCallback is never called.
        if (error != null) {
            if (uploadCallback != null) {
                uploadCallback.onFail(params == null ? -1 : TextUtils.isEmpty(params.path) ? -2 : TextUtils.isEmpty(params.myPin) ? -3
                        : TextUtils.isEmpty(params.url) ? -4 : -5, error);
            }
            return;
        }
        // The file's size and dimensions are read off the caller's thread, and onMessageCreated
        // arrives on this new thread.
        new Thread(() -> {
            if (params.info == null) {
                // The created map stays on params and is passed to upload, so the success callback
                // receives this same map.
                params.info = new ConcurrentHashMap<>();
            }
            ImageMessage message = new ImageMessage();
            message.chatInfo = new HashMap<>(8);
            // chatInfo is a new HashMap filled from info, so later changes to one map do not
            // affect the other.
            message.chatInfo.putAll(params.info);
            message.imgPath = params.path;
            // The local file serves as its own thumbnail.
            message.thumbPath = params.path;
            int[] size = ImageUtils.getBtimapWidthAndHeight(params.path);
            message.imgWidth = size[0];
            message.imgHeight = size[1];
            message.imgSize = FileManageUtils.getFileSize(params.path);
            message.imgType = FileManageUtils.getExtName(params.path);
            message.msgParam = new MessageParam();
            message.msgParam.msgId = CommonUtils.createMsgId();
            message.msgParam.timestamp = System.currentTimeMillis();
            message.msgParam.state = 3;
            // Lower-cased, matching how JDHMemberManager keys its pins.
            message.msgParam.sender = params.myPin.toLowerCase();
            message.msgParam.tState = 4;
            // The message is reported before the upload starts, so the host can show it while it
            // is sending.
            if (sendCallback != null) {
                sendCallback.onMessageCreated(message);
            }
            upload(message, params.url, params.fileKey, params.uploadParams, params.uploadHeaders, params.info, uploadCallback, sendCallback);
        }).start();
    }

    /** Uploads a failed picture again; url, fileKey, headers and params are the upload's. */
    public void resendImageMessage(final ImageMessage message, final String url, final String fileKey, final HashMap<String, String> uploadHeaders,
                                   final HashMap<String, String> uploadParams, final JDHImageUploadCallback uploadCallback, final JDHImageSendCallback sendCallback) {
        // Fails early when the message, url or fileKey is missing, without starting a thread.
        if (message == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileKey)) {
            if (uploadCallback != null) {
                // Uses the same code numbers as a new send: -1 message, -4 url, -5 fileKey.
                uploadCallback.onFail(message == null ? -1 : TextUtils.isEmpty(url) ? -4 : -5, "invalid params");
            }
            return;
        }
        new Thread(() -> {
            // The message is put back into the same state and tState values that a new send starts
            // with, then reported again through onMessageCreated.
            message.msgParam.state = 3;
            message.msgParam.tState = 4;
            if (sendCallback != null) {
                sendCallback.onMessageCreated(message);
            }
            ConcurrentHashMap<String, Object> info = new ConcurrentHashMap<>();
            if (message.chatInfo != null) {
                for (Map.Entry<String, Object> e : message.chatInfo.entrySet()) {
                    // ConcurrentHashMap rejects null keys and values, so any such chatInfo entries
                    // are left out.
                    if (e.getKey() != null && e.getValue() != null) {
                        info.put(e.getKey(), e.getValue());
                    }
                }
            }
            upload(message, url, fileKey, uploadParams, uploadHeaders, info, uploadCallback, sendCallback);
        }).start();
    }

    private void upload(final ImageMessage message, String url, String fileKey, Map<String, String> uploadParams, Map<String, String> uploadHeaders,
                        final ConcurrentHashMap<String, Object> info, final JDHImageUploadCallback uploadCallback, final JDHImageSendCallback sendCallback) {
        final String msgId = message.msgParam.msgId;
        final String path = message.imgPath;
        // A message with no path fails with -7 before any request is made.
        if (TextUtils.isEmpty(path)) {
            fail(msgId, -7, uploadCallback, sendCallback);
            return;
        }
        JDHUploadUtil.okHttpUploadFile(msgId, url, new File(path), fileKey, FileType.getMimeType(path), uploadParams, uploadHeaders, new JDHProgressCallBack() {
            @Override
            public void onParseResponse(Call call, Response response) {
                // The body is read only when there is an upload callback to take it. Otherwise, or
                // if reading throws, the message fails with -6.
                if (response != null && response.body() != null && uploadCallback != null) {
                    try {
                        uploadCallback.onSuccess(msgId, info, path, response.body().string());
                        return;
                    } catch (IOException ignored) {
                    }
                }
                fail(msgId, -6, uploadCallback, sendCallback);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                fail(msgId, -7, uploadCallback, sendCallback);
            }

            @Override
            public void onProgress(long written, long total) {
                // Rounded up to a whole percent: 1 of 300 bytes gives 0.33, which is stored as 1.
                message.uploadProgress = (int) Math.ceil(written * 100.0 / total);
                if (sendCallback != null) {
                    sendCallback.onMessageInTransit(msgId, written, total);
                }
                if (uploadCallback != null) {
                    uploadCallback.onProgress(msgId, written, total);
                }
            }
        });
    }

    /**
     * Tells sendCallback first, then uploadCallback, with the same code and the same fixed text.
     */
    private static void fail(String msgId, int code, JDHImageUploadCallback uploadCallback, JDHImageSendCallback sendCallback) {
        if (sendCallback != null) {
            sendCallback.onMessageFail(msgId, code, "上传失败");
        }
        if (uploadCallback != null) {
            uploadCallback.onFail(code, "上传失败");
        }
    }
}
