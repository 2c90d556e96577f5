/* Stand-in for the vendor IM core's text message bean (JSZT). */
package jd.jszt.chatmodel.bean;

import java.util.ArrayList;
import java.util.HashMap;

import jd.jszt.chatmodel.define.ChatParam;

public class TextMsgBean extends BaseMsgBean {
    public String content, orgLanguage, translate, trLanguage, render;
    public ArrayList<AtUser> atUsers;
    public long revokeTime;
    public int translateState, uiTranslateState;
    public ChatParam param;
    public HashMap<String, Object> action;
    public transient CharSequence contentShow, translateShow;
}
