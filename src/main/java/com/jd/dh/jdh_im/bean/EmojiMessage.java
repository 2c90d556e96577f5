/*
 * Wraps an emoji message: it adds a content string to the base header and converts to and from
 * EmojiMsgBean through the base constructor, doReverse and reverse().
 */
package com.jd.dh.jdh_im.bean;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.EmojiMsgBean;

/**
 * 琳琅表情消息
 */
public class EmojiMessage extends BaseMessage {
    /**消息内容*/
    public String content;


    public EmojiMessage(){}

    public EmojiMessage(EmojiMsgBean bean){
        super(bean);
        this.content = bean.content;
    }

    @Override
    public void doReverse(BaseMsgBean need) {
        // Base fields are written first; the cast that follows requires need to be an
        // EmojiMsgBean.
        super.doReverse(need);
        ((EmojiMsgBean) need).content = content;
    }

    @Override
    public BaseMsgBean reverse() {
        EmojiMsgBean bean = new EmojiMsgBean();
        doReverse(bean);
        return bean;
    }
}
