/*
 * Wraps a system message that mirrors SystemMsgBean, adding content, a type flag, the original
 * packet, an error code and a vendor id to the base header, and copies them in full in both
 * directions.
 */
package com.jd.dh.jdh_im.bean;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.SystemMsgBean;

/**
 * 系统消息参数
 */
public class SystemMessage extends BaseMessage {
    /**
     * 系统消息内容
     */
    public String content;
    /**
     * 系统消息类型
     */
    public int flag;
    /**
     * 原始报文
     */
    public String orgPacket;
    /**
     * 错误码
     */
    public int code;
    /**
     * 商家id
     */
    public String venderId;

    public SystemMessage() {
    }

    public SystemMessage(SystemMsgBean bean) {
        super(bean);
        this.content = bean.content;
        this.flag = bean.flag;
        this.orgPacket = bean.orgPacket;
        this.code = bean.code;
        this.venderId = bean.venderId;
    }

    @Override
    public void doReverse(BaseMsgBean need) {
        super.doReverse(need);
        // Base fields are written first; the cast fails with ClassCastException unless need is a
        // SystemMsgBean.
        SystemMsgBean systemMsgBean = (SystemMsgBean) need;
        systemMsgBean.content = content;
        systemMsgBean.flag = flag;
        systemMsgBean.orgPacket = orgPacket;
        systemMsgBean.code = code;
        systemMsgBean.venderId = venderId;
    }

    @Override
    public BaseMsgBean reverse() {
        // Creates the SystemMsgBean so that the cast in doReverse succeeds.
        SystemMsgBean bean = new SystemMsgBean();
        doReverse(bean);
        return bean;
    }
}
