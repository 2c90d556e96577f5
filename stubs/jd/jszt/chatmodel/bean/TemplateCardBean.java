/* Stand-in for the vendor IM core's template card message bean (JSZT). */
package jd.jszt.chatmodel.bean;

import java.util.HashMap;

public class TemplateCardBean extends BaseMsgBean {
    public String nativeId, content;
    public HashMap<String, Object> data;
}
