/* Stand-in for the vendor IM core's image message bean (JSZT). */
package jd.jszt.chatmodel.bean;

import jd.jszt.chatmodel.protocol.up.common.Sticker;

public class ImageMsgBean extends BaseMsgBean {
    public String imgUrl, imgPath, thumbUrl, thumbPath, imgType;
    public long imgWidth, imgHeight, imgSize;
    public int showWidth, showHeight, thumbSize, uploadProgress;
    public Sticker sticker;
}
