package com.jd.jdh_chat.im.listener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片上传回调
 */
public interface JDHImageUploadCallback {
    //上传成功
    void onSuccess(String msgId, ConcurrentHashMap<String, Object> mMessageInfoWeakReference, String path, String result);

    //上传失败
    void onFail(int code, String msg);

    //上传进度
    void onProgress(String msgId, long progress, long max);
}
