/* Stand-in for the vendor IM core's emoji message bean (JSZT). */
package jd.jszt.chatmodel.bean;

public class EmojiMsgBean extends BaseMsgBean {
    public String content;
}
