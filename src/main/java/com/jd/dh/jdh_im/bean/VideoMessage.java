/*
 * Wraps the chat library's video message bean so it can be converted in both directions. The
 * constructor copies the base fields (through super) and every video field into this object.
 * doReverse writes the same fields back onto a given bean, and reverse runs doReverse on a new
 * VideoMsgBean.
 */
package com.jd.dh.jdh_im.bean;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.VideoMsgBean;

public class VideoMessage extends BaseMessage{
    public String url;
    public String path;
    public String md5;
    public long duration;
    public long size;
    public String format;
    public String thumbUrl;
    public String thumbPath;
    public int thumbWidth;
    public int thumbHeight;

    public VideoMessage() {
    }

    /**
     * Base fields are filled by the super constructor first, and then the ten video and thumbnail
     * fields are copied one by one.
     */
    public VideoMessage(VideoMsgBean msgBean) {
        super(msgBean);
        this.url = msgBean.url ;
        this.path = msgBean.path ;
        this.format = msgBean.format ;
        this.size = msgBean.size ;
        this.md5 = msgBean.md5 ;
        this.duration = msgBean.duration ;
        this.thumbUrl = msgBean.thumbUrl ;
        this.thumbPath = msgBean.thumbPath ;
        this.thumbWidth = msgBean.thumbWidth ;
        this.thumbHeight = msgBean.thumbHeight ;
    }

    /**
     * The bean must be a VideoMsgBean, or the cast throws ClassCastException. super.doReverse
     * writes the base fields before the video fields.
     */
    public void doReverse(BaseMsgBean bean) {
        super.doReverse(bean);
        VideoMsgBean msgBean = (VideoMsgBean) bean;
        msgBean.url = this.url ;
        msgBean.path = this.path ;
        msgBean.format = this.format ;
        msgBean.size = this.size ;
        msgBean.md5 = this.md5 ;
        msgBean.duration = this.duration ;
        msgBean.thumbUrl = this.thumbUrl ;
        msgBean.thumbPath = this.thumbPath ;
        msgBean.thumbWidth = this.thumbWidth ;
        msgBean.thumbHeight = this.thumbHeight ;
    }

    public BaseMsgBean reverse() {
        VideoMsgBean msgBean = new VideoMsgBean();
        doReverse(msgBean);
        return msgBean;
    }


}
