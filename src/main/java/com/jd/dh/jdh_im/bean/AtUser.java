/*
 * Holds one @-mention (who was mentioned, the text shown after the @, and start and end positions)
 * and copies its six fields to and from the chatmodel AtUser, so TextMessage can convert mention
 * lists in either direction.
 */
package com.jd.dh.jdh_im.bean;

import java.io.Serializable;

/**
 * 用户 @ 信息
 */
public class AtUser implements Serializable{
    public String pin;
    public String app;
    public String nickname;
    public String showText;//@后显示的文字
    public int start;
    public int end;

    public AtUser(){}

    /**
     * Protected, so TextMessage in this package can build one from a chatmodel AtUser; a null
     * argument throws NullPointerException, which TextMessage avoids by iterating only non-null
     * lists.
     */
    protected AtUser(jd.jszt.chatmodel.bean.AtUser atUser){
        this.pin = atUser.pin;
        this.app = atUser.app;
        this.nickname = atUser.nickname;
        this.showText = atUser.showText;
        this.start = atUser.start;
        this.end = atUser.end;
    }

    /**
     * Returns a new chatmodel AtUser on every call; the ints are copied and the strings are shared
     * references.
     */
    public jd.jszt.chatmodel.bean.AtUser attachParams(){
        jd.jszt.chatmodel.bean.AtUser atUser = new jd.jszt.chatmodel.bean.AtUser();
        atUser.pin = this.pin;
        atUser.app = this.app;
        atUser.nickname = this.nickname;
        atUser.showText = this.showText;
        atUser.start = this.start;
        atUser.end = this.end;
        return atUser;
    }
}
