/*
 * Base class for the message wrappers, each mirroring a chatmodel BaseMsgBean subtype. The bean
 * constructor imports the shared header fields, and doReverse writes them back into a bean. Each
 * subclass's reverse() creates its own bean type and calls doReverse, whose override chain fills
 * the base fields and then the subtype fields. Nested params and request data are rebuilt as new
 * objects in both directions, while chatInfo is passed by reference. Two helpers deep-copy through
 * an in-memory Java serialization round trip.
 */
package com.jd.dh.jdh_im.bean;

import com.jd.dh.jdh_im.util.ReverseAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import jd.jszt.chatmodel.bean.BaseMsgBean;

/**
 * 消息Base信息
 */
public class BaseMessage implements Serializable, ReverseAction {
    /**
     * 消息参数
     */
    public MessageParam msgParam;

    public HashMap<String, Object> chatInfo;

    public RequestData requestData;

    /**
     * 引导语
     */
    public String keyWordPrompt;

    /**
     * 溢出 url json集合
     */
    public String urlPromptMap;

    /**
     * 失败详情
     */
    public String failureBody;

    public BaseMessage() {
    }

    /**
     * msgParam and requestData become new wrapper objects only when non-null, so a null in the
     * bean stays null here; the three string fields are copied even when null.
     */
    public BaseMessage(BaseMsgBean msgBean) {
        if (msgBean.msgParam != null) {
            this.msgParam = new MessageParam(msgBean.msgParam);
        }
        if (msgBean.chatInfo != null) {
            // Same map instance, not a copy: an entry added through this message shows up in the
            // bean's chatInfo and vice versa.
            this.chatInfo = msgBean.chatInfo;
        }
        if (msgBean.requestData != null) {
            this.requestData = new RequestData(msgBean.requestData);
        }
        this.keyWordPrompt = msgBean.keyWordPrompt;
        this.urlPromptMap = msgBean.urlPromptMap;
        this.failureBody = msgBean.failureBody;
    }

    /**
     * 通过序列化深拷贝，已废弃
     */
    @Deprecated
    public BaseMsgBean deepCopy(){
        // Writes this object to a byte array and reads it back to get a new object graph; every
        // reachable value, including chatInfo entries, must be Serializable, or writeObject throws
        // NotSerializableException and the IOException branch handles it.
        try {
            //将对象写到流里
            ByteArrayOutputStream bo=new ByteArrayOutputStream();
            ObjectOutputStream oo=new ObjectOutputStream(bo);
            oo.writeObject(this);
            //从流里读出来
            ByteArrayInputStream bi=new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi=new ObjectInputStream(bi);
            // Deserialization recreates the runtime subclass, so reverse() dispatches to, for
            // example, TextMessage and returns a TextMsgBean; transient fields such as
            // uploadProgress come back as 0 or null.
            return ((BaseMessage) oi.readObject()).reverse();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after an exception has been caught and printed, so callers get null on any
        // serialization failure.
        return null;
    }

    /**
     * Deep-copies a map by the same serialization round trip; null in gives null out, and any
     * exception is printed and yields null.
     */
    private HashMap<String, Object> deepCopyMap(HashMap<String, Object> initialMap) {
        if (initialMap == null) {
            return null;
        }
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        ByteArrayInputStream bi = null;
        ObjectInputStream oi = null;
        try {
            //将对象写到流里
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(initialMap);
            //从流里读出来
            bi = new ByteArrayInputStream(bo.toByteArray());
            oi = new ObjectInputStream(bi);
            // Unchecked cast: the stream yields whatever was written, which here is the HashMap
            // passed in.
            return (HashMap<String, Object>) (oi.readObject());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Fills an existing bean with the shared fields; subclasses call this first and then cast need
     * to their own bean type, so the bean passed in must match the subclass.
     */
    @Override
    public void doReverse(BaseMsgBean need) {
        // A null nested object is skipped and leaves the target's value untouched, while the three
        // strings below are always overwritten, even with null.
        if (msgParam != null) {
            need.msgParam = msgParam.createMsgParam();
        }
        if (chatInfo != null) {
            need.chatInfo = chatInfo;
        }
        if (requestData != null) {
            need.requestData = requestData.createRequestData();
        }
        need.keyWordPrompt = this.keyWordPrompt;
        need.urlPromptMap = this.urlPromptMap;
        need.failureBody = this.failureBody;
    }

    /**
     * This base version returns an empty BaseMsgBean without calling doReverse; subclasses such as
     * TextMessage override it to create their own bean type and fill it through doReverse.
     */
    public BaseMsgBean reverse() {
        return new BaseMsgBean();
    }
}
