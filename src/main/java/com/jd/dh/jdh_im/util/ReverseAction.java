/*
 * Two-way conversion: doReverse consumes a BaseMsgBean and reverse returns one.
 */
package com.jd.dh.jdh_im.util;

import jd.jszt.chatmodel.bean.BaseMsgBean;

/**
 * 消息对象转回SDK消息对象
 */
public interface ReverseAction {
    void doReverse(BaseMsgBean need);

    BaseMsgBean reverse();
}
