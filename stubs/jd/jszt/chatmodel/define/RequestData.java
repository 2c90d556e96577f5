/* Stand-in for the vendor IM core's session reference of a message (JSZT). */
package jd.jszt.chatmodel.define;

import java.io.Serializable;

public class RequestData implements Serializable {
    public String sessionId;
    public int sessionType;
}
