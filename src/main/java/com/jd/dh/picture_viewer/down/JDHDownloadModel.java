/*
 * Carries one download event from a worker thread to the main thread: tag and position are fixed
 * at construction, while byte counts or a message or file path are set only for the event kinds
 * that need them and otherwise keep their defaults of 0 or null.
 */
package com.jd.dh.picture_viewer.down;

public class JDHDownloadModel {
    private String tag;

    private String msg;
    private long current;
    private long total;

    private int position;

    public JDHDownloadModel(String tag, int position) {
        this.tag = tag;
        this.position = position;
    }


    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getCurrent() {
        return current;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTotal() {
        return total;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
