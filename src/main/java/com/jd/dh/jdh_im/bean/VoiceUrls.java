/*
 * Copies the opus URL and md5 between this serializable holder and the library's VoiceUrls type,
 * building a new object for each conversion.
 */
package com.jd.dh.jdh_im.bean;

import java.io.Serializable;

public class VoiceUrls implements Serializable {
    public String opus;
    public String md5;

    public VoiceUrls() {
    }

    public VoiceUrls(jd.jszt.chatmodel.define.VoiceUrls urls) {
        opus = urls.opus ;
        md5 = urls.md5 ;
    }
    public jd.jszt.chatmodel.define.VoiceUrls createParams(){
        jd.jszt.chatmodel.define.VoiceUrls urls = new jd.jszt.chatmodel.define.VoiceUrls() ;
        urls.opus = this.opus ;
        urls.md5 = this.md5 ;
        return urls ;
    }
}
