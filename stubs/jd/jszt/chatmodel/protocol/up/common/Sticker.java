/* Stand-in for the vendor IM core's sticker reference of an image message (JSZT). */
package jd.jszt.chatmodel.protocol.up.common;

import java.io.Serializable;
import java.util.Map;

public class Sticker implements Serializable {
    public long id, tabId;
    public Map<String, String> desc;
}
