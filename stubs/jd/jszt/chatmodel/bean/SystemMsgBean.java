/* Stand-in for the vendor IM core's system message bean (JSZT). */
package jd.jszt.chatmodel.bean;

public class SystemMsgBean extends BaseMsgBean {
    public String content, orgPacket, venderId;
    public int flag, code;
}
