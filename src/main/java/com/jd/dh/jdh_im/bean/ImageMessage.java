/*
 * Wraps an image message that mirrors ImageMsgBean: the original image's URL, path, size and
 * dimensions, the thumbnail's URL, path and size, the display size, the type, an optional sticker
 * and the upload progress. Each direction copies the base header first and then these fields,
 * rebuilding the sticker as a new object of the other type.
 */
package com.jd.dh.jdh_im.bean;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.ImageMsgBean;

public class ImageMessage extends BaseMessage {
    /**图片URL*/
    public String imgUrl;
    /**图片本地路径*/
    public String imgPath;
    /**原图宽度*/
    public long imgWidth;
    /**原图高度*/
    public long imgHeight;
    /**图片大小*/
    public long imgSize;
    /**缩略图URL*/
    public String thumbUrl;
    /**缩略图本地路径*/
    public String thumbPath;
    /**显示宽度*/
    public int showWidth;
    /**显示高度*/
    public int showHeight;
    /**缩略图大小*/
    public int thumbSize;
    /**图片类型*/
    public String imgType;

    /**
     * Null when the image carries no sticker; it is converted through Sticker's constructor in one
     * direction and createParams in the other.
     */
    public Sticker sticker;
    /**
     * 图片上传进度
     */
    public transient int uploadProgress;

    public ImageMessage(){}

    public ImageMessage(ImageMsgBean bean){
        super(bean);
        this.imgUrl = bean.imgUrl;
        this.imgPath = bean.imgPath;
        this.imgWidth = bean.imgWidth;
        this.imgHeight = bean.imgHeight;
        this.imgSize = bean.imgSize;
        this.thumbUrl = bean.thumbUrl;
        this.thumbPath = bean.thumbPath;
        this.showWidth = bean.showWidth;
        this.showHeight = bean.showHeight;
        this.thumbSize = bean.thumbSize;
        this.imgType = bean.imgType;
        // Built only when present, so an image without a sticker keeps null here.
        if(bean.sticker != null){
            this.sticker = new Sticker(bean.sticker);
        }
        // uploadProgress is transient: this constructor and doReverse carry it, but Java
        // serialization, as in BaseMessage.deepCopy, drops it and leaves 0 on the copy.
        this.uploadProgress = bean.uploadProgress;
    }

    @Override
    public void doReverse(BaseMsgBean need) {
        super.doReverse(need);
        ImageMsgBean imageMsgBean = (ImageMsgBean) need;
        imageMsgBean.imgUrl = imgUrl;
        imageMsgBean.imgPath = imgPath;
        imageMsgBean.imgWidth = imgWidth;
        imageMsgBean.imgHeight = imgHeight;
        imageMsgBean.imgSize = imgSize;
        imageMsgBean.thumbUrl = thumbUrl;
        imageMsgBean.thumbPath = thumbPath;
        imageMsgBean.showWidth = showWidth;
        imageMsgBean.showHeight = showHeight;
        imageMsgBean.thumbSize = thumbSize;
        imageMsgBean.imgType = imgType;
        // A null sticker leaves the target bean's sticker untouched instead of clearing it.
        if(sticker != null){
            imageMsgBean.sticker = sticker.createParams();
        }
        imageMsgBean.uploadProgress = uploadProgress;
    }

    @Override
    public BaseMsgBean reverse() {
        ImageMsgBean bean = new ImageMsgBean();
        doReverse(bean);
        return bean;
    }
}
