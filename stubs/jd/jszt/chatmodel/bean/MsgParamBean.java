/* Stand-in for the vendor IM core's message envelope bean (JSZT): ids, parties, times and states. */
package jd.jszt.chatmodel.bean;

import java.io.Serializable;

public class MsgParamBean implements Serializable {
    public String sessionId, gid, sender, senderApp, avatar, name, receiver, receiverApp, msgId;
    public int msgType, state, readState, tState;
    public long mid, timestamp, sentTimestamp, readTime, expire;
    public boolean saveDb;
}
