/* Stand-in for the vendor IM core's transfer info of a chat parameter (JSZT). */
package jd.jszt.chatmodel.define;

import java.io.Serializable;

public class TransInfo implements Serializable {
    public String groupId, appId, entry, venderId, referenceId, jimiFlag;
}
