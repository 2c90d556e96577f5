/*
 * Result of deleting a remote message: success or failure, with no details.
 */
package com.jd.dh.jdh_im.listener;

/**
 * 删除消息回调
 */
public interface JdhImDelRemoteMsgListener {
    void onSuccess();

    void onFailure();
}
