/* Stand-in for the vendor IM core's video message bean (JSZT). */
package jd.jszt.chatmodel.bean;

public class VideoMsgBean extends BaseMsgBean {
    public String url, path, md5, format, thumbUrl, thumbPath;
    public long duration, size;
    public int thumbWidth, thumbHeight;
}
