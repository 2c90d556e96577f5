/* Stand-in for the vendor IM core's @-mention entry (JSZT). */
package jd.jszt.chatmodel.bean;

import java.io.Serializable;

public class AtUser implements Serializable {
    public String pin, app, nickname, showText;
    public int start, end;
}
