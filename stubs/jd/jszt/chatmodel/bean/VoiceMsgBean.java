/* Stand-in for the vendor IM core's voice message bean (JSZT). */
package jd.jszt.chatmodel.bean;

import jd.jszt.chatmodel.define.VoiceUrls;

public class VoiceMsgBean extends BaseMsgBean {
    public String url, path, md5, format;
    public VoiceUrls urls;
    public long duration, size;
    public int mediaState, progress;
}
