/*
 * Carries chat-level parameters (flag, reference id, card id, verification, answer and optional
 * transfer info) that TextMessage holds, and converts them to and from the chatmodel ChatParam,
 * rebuilding the nested TransInfo in each direction.
 */
package com.jd.dh.jdh_im.bean;

import java.io.Serializable;

public class ChatParam implements Serializable {
    public String jimiFlag;
    public String referenceId;
    public String cardId;
    public String verification;
    public TransInfo transInfo;
    public String answer;

    public ChatParam(){}

    /**
     * A null transInfo in the source leaves this.transInfo null rather than creating an empty
     * TransInfo.
     */
    public ChatParam(jd.jszt.chatmodel.define.ChatParam param){
        this.jimiFlag = param.jimiFlag;
        this.referenceId = param.referenceId;
        this.cardId = param.cardId;
        this.verification = param.verification;
        if(param.transInfo != null){
            this.transInfo = new TransInfo(param.transInfo);
        }
        this.answer = param.answer;
    }

    public jd.jszt.chatmodel.define.ChatParam attachParams(){
        jd.jszt.chatmodel.define.ChatParam param = new jd.jszt.chatmodel.define.ChatParam();
        param.jimiFlag = this.jimiFlag;
        param.referenceId = this.referenceId;
        param.cardId = this.cardId;
        param.verification = this.verification;

        // TransInfo is converted to a new chatmodel object rather than shared; when it is absent,
        // the result's transInfo is left unset.
        if(this.transInfo != null){
            param.transInfo = this.transInfo.attachParams();
        }
        param.answer = this.answer;
        return param;
    }

}
