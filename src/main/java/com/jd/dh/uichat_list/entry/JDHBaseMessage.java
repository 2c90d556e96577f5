package com.jd.dh.uichat_list.entry;

/**
 * One row of the chat list: its id, its row type (the adapter's view type) and its time.
 */
public class JDHBaseMessage {
    public String msgId;
    public int messageType;
    public long timestamp;

    public JDHBaseMessage() {
    }
}
