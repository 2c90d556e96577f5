/* Stand-in for the vendor IM core's chat page input (JSZT): the session a chat model works on. */
package jd.jszt.chatmodel.define;

public class ChatViewInput {
    public String sessionId, to, toApp, gid;
    public int sessionType;
}
