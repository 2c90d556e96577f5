/*
 * Identifies the session a request belongs to by its id and type, and converts to and from the
 * chatmodel RequestData with a plain two-field copy.
 */
package com.jd.dh.jdh_im.bean;

import java.io.Serializable;

public class RequestData implements Serializable {
    /**
     * 所属会话id
     */
    public String sessionId;
    /**
     * 所属会话类型
     */
    public int sessionType;

    public RequestData(){}

    /**
     * Protected: BaseMessage calls it only when the bean's requestData is non-null, and
     * createRequestData below performs the reverse copy.
     */
    protected RequestData(jd.jszt.chatmodel.define.RequestData requestData){
        this.sessionId = requestData.sessionId;
        this.sessionType = requestData.sessionType;
    }
    public jd.jszt.chatmodel.define.RequestData createRequestData(){
        jd.jszt.chatmodel.define.RequestData requestData = new jd.jszt.chatmodel.define.RequestData();
        requestData.sessionId = this.sessionId;
        requestData.sessionType = this.sessionType;
        return requestData;
    }
}
