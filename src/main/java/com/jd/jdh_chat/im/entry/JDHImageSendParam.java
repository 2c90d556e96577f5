package com.jd.jdh_chat.im.entry;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A picture or video to send through the app's own upload: the local file, the sender, the upload
 * address and form key, extra form fields and headers, and the message's info passed back on success.
 */
public class JDHImageSendParam {
    public String path;
    public String myPin;
    public String url;
    public String fileKey;
    public HashMap<String, String> uploadParams;
    public HashMap<String, String> uploadHeaders;
    public ConcurrentHashMap<String, Object> info;
}
