/*
 * Reports attachment download progress, then either completion with the local path or failure with
 * a code.
 */
package com.jd.dh.jdh_im.listener;

/**
 * 附件下载回调
 */
public interface JdhImDownloadListener {
    void onProgress(int progress);

    void onComplete(String msgId, String localPath, String attachType);

    void onFailure(String msgId, String code);
}
