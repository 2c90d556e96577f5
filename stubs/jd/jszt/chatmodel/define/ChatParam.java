/* Stand-in for the vendor IM core's chat parameters of a text message (JSZT). */
package jd.jszt.chatmodel.define;

import java.io.Serializable;

public class ChatParam implements Serializable {
    public String jimiFlag, referenceId, cardId, verification, answer;
    public TransInfo transInfo;
}
