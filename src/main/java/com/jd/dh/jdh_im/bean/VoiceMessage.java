/*
 * Wraps the chat library's voice message bean so it can be converted in both directions, in the
 * same way as the other message wrappers. The constructor copies fields in, doReverse writes them
 * back onto a given bean, and reverse runs doReverse on a new VoiceMsgBean. The nested URL set
 * passes through VoiceUrls in each direction.
 */
package com.jd.dh.jdh_im.bean;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.VoiceMsgBean;

public class VoiceMessage extends BaseMessage {
    public String url;
    public VoiceUrls urls;
    // 允许自定义浏览状态
    public int mediaState;
    public int progress;

    /**
     * 本地化参数
     */
    public long duration;
    public long size;
    public String md5;
    public String format;

    public String path;

    public VoiceMessage() {
    }

    public VoiceMessage(VoiceMsgBean msgBean) {
        super(msgBean);
        this.url = msgBean.url ;
        // urls stays null when the bean has none, so a later doReverse leaves the target bean's
        // urls as they were.
        if(msgBean.urls != null){
            this.urls = new VoiceUrls(msgBean.urls) ;
        }
        this.path = msgBean.path ;
        this.duration = msgBean.duration ;
        this.size = msgBean.size ;
        this.md5 = msgBean.md5 ;
        this.format = msgBean.format ;
        this.mediaState = msgBean.mediaState ;
        this.progress = msgBean.progress ;
    }

    public void doReverse(BaseMsgBean bean) {
        super.doReverse(bean);
        // Throws ClassCastException unless the bean is a VoiceMsgBean. The base fields are written
        // by super first.
        VoiceMsgBean msgBean = (VoiceMsgBean) bean;
        msgBean.url = this.url ;
        if(this.urls != null){
            msgBean.urls = this.urls.createParams() ;
        }
        msgBean.path = this.path ;
        msgBean.duration = this.duration ;
        msgBean.size = this.size ;
        msgBean.md5 =this.md5 ;
        msgBean.format = this.format ;
        msgBean.mediaState = this.mediaState ;
        msgBean.progress = this.progress ;
    }

    public BaseMsgBean reverse() {
        VoiceMsgBean msgBean = new VoiceMsgBean();
        doReverse(msgBean);
        return msgBean;
    }
}
