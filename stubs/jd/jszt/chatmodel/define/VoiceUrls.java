/* Stand-in for the vendor IM core's alternative voice URLs (JSZT). */
package jd.jszt.chatmodel.define;

import java.io.Serializable;

public class VoiceUrls implements Serializable {
    public String opus, md5;
}
