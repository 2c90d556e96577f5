/*
 * Holds the message header that every BaseMessage carries: session and group ids, sender and
 * receiver with their apps, avatar and name, type, ids, timestamps, state values, a save-to-db
 * flag, expiry and tState. createMsgParam and the protected constructor copy all nineteen fields
 * between this class and the chatmodel MsgParamBean, and BaseMessage calls them from its
 * constructor and doReverse. clone gives a field-level copy.
 */
package com.jd.dh.jdh_im.bean;

import java.io.Serializable;

import jd.jszt.chatmodel.bean.MsgParamBean;

/**
 * 消息参数
 */
public class MessageParam implements Serializable, Cloneable {
    public String sessionId;
    /**
     * 群组id
     */
    public String gid;
    /**
     * 发送者pin
     */
    public String sender;
    public String senderApp;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 昵称
     */
    public String name;
    /**
     * 接收者pin
     */
    public String receiver;
    public String receiverApp;
    /**
     * 消息类型
     */
    public int msgType;
    /**
     * 消息id
     */
    public String msgId;
    public long mid;

    public long timestamp;

    public long sentTimestamp;

    public long readTime;
    /**
     * 消息状态
     */
    public int state;

    /**
     * 消息阅读状态
     */
    public int readState;
    /**
     * 是否需要入库
     */
    public boolean saveDb;
    public long expire;
    public int tState;

    public MessageParam() {
    }

    /**
     * Returns a new MsgParamBean on each call; a field added to the class must be added both here
     * and in the constructor below, or it is lost on the round trip.
     */
    public MsgParamBean createMsgParam() {
        MsgParamBean param = new MsgParamBean();
        param.sessionId = this.sessionId;
        param.gid = this.gid;
        param.sender = this.sender;
        param.senderApp = this.senderApp;
        param.avatar = this.avatar;
        param.name = this.name;
        param.receiver = this.receiver;
        param.receiverApp = this.receiverApp;
        param.msgType = this.msgType;
        param.msgId = this.msgId;
        param.mid = this.mid;
        param.timestamp = this.timestamp;
        param.sentTimestamp = this.sentTimestamp;
        param.readTime = this.readTime;
        param.state = this.state;
        param.readState = this.readState;
        param.saveDb = this.saveDb;
        param.expire = this.expire;
        param.tState = this.tState;
        return param;
    }

    /**
     * Protected so BaseMessage in the same package can build it from a bean; the argument must be
     * non-null, which BaseMessage checks before calling.
     */
    protected MessageParam(MsgParamBean msgParam) {
        this.sessionId = msgParam.sessionId;
        this.gid = msgParam.gid;
        this.sender = msgParam.sender;
        this.senderApp = msgParam.senderApp;
        this.avatar = msgParam.avatar;
        this.name = msgParam.name;
        this.receiver = msgParam.receiver;
        this.receiverApp = msgParam.receiverApp;
        this.msgType = msgParam.msgType;
        this.msgId = msgParam.msgId;
        this.mid = msgParam.mid;
        this.timestamp = msgParam.timestamp;
        this.sentTimestamp = msgParam.sentTimestamp;
        this.readTime = msgParam.readTime;
        this.state = msgParam.state;
        this.readState = msgParam.readState;
        this.saveDb = msgParam.saveDb;
        this.expire = msgParam.expire;
        this.tState = msgParam.tState;
    }

    /**
     * Object.clone copies every field as is; all fields are primitives or Strings, so the copy
     * holds no mutable object in common, and because the class implements Cloneable the declared
     * exception is not raised.
     */
    @Override
    public MessageParam clone() throws CloneNotSupportedException {
        return (MessageParam) super.clone();
    }
}
