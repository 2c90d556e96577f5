/* Stand-in for the vendor IM core's chat-model message bean (JSZT): the fields every message carries. */
package jd.jszt.chatmodel.bean;

import java.io.Serializable;
import java.util.HashMap;

import jd.jszt.chatmodel.define.RequestData;

public class BaseMsgBean implements Serializable {
    public MsgParamBean msgParam;
    public HashMap<String, Object> chatInfo;
    public RequestData requestData;
    public String keyWordPrompt;
    public String urlPromptMap;
    public String failureBody;
}
