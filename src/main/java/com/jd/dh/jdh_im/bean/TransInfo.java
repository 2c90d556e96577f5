/*
 * Holds transfer details (group, app, entry, vendor, reference id and flag) for a ChatParam and
 * copies all six string fields to and from the chatmodel TransInfo; ChatParam calls both
 * directions only when its transInfo is non-null.
 */
package com.jd.dh.jdh_im.bean;

import java.io.Serializable;

public class TransInfo implements Serializable{
    public String groupId;
    public String appId;
    public String entry;
    public String venderId;
    public String referenceId;
    public String jimiFlag;

    public TransInfo(){}

    /**
     * A null argument throws NullPointerException, so callers check first, as ChatParam does.
     */
    public TransInfo(jd.jszt.chatmodel.define.TransInfo transInfo){
        this.groupId = transInfo.groupId;
        this.appId = transInfo.appId;
        this.entry = transInfo.entry;
        this.venderId = transInfo.venderId;
        this.referenceId = transInfo.referenceId;
        this.jimiFlag = transInfo.jimiFlag;
    }
    /**
     * Returns a new chatmodel TransInfo on each call, with the strings shared by reference.
     */
    public jd.jszt.chatmodel.define.TransInfo attachParams(){
        jd.jszt.chatmodel.define.TransInfo transInfo = new jd.jszt.chatmodel.define.TransInfo();
        transInfo.groupId = this.groupId;
        transInfo.appId = this.appId;
        transInfo.entry = this.entry;
        transInfo.venderId = this.venderId;
        transInfo.referenceId = this.referenceId;
        transInfo.jimiFlag = this.jimiFlag;
        return transInfo;
    }
}
