/*
 * Adapts the SDK's save callbacks for a sent message to a JdhSendMsgResult, turning the SDK bean
 * into an app message first.
 */
package com.jd.dh.jdh_im.listener;

import com.jd.dh.jdh_im.util.TransformUtil;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.service.ISendMsgCallback;

/**
 * 把SDK发送结果转成JdhSendMsgResult回调；callback可为空
 */
public class DDSendMsgResultAdapter implements ISendMsgCallback {
    private final JdhSendMsgResult callback;

    public DDSendMsgResultAdapter(JdhSendMsgResult callback) {
        this.callback = callback;
    }

    @Override
    public void onSaved(BaseMsgBean msg) {
        // With no callback the result is dropped, so a message can be sent without listening for
        // its outcome.
        if (callback != null) {
            // onSaved maps to onSavedSuccess and onSaveFailed to onSavedFailed.
            callback.onSavedSuccess(TransformUtil.transformMessage(msg));
        }
    }

    @Override
    public void onSaveFailed(BaseMsgBean msg) {
        if (callback != null) {
            callback.onSavedFailed(TransformUtil.transformMessage(msg));
        }
    }
}
