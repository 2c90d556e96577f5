/*
 * Raw connection states, each with a fixed Chinese label returned by getDesc and with mutable info
 * and time fields.
 */
package com.jd.dh.jdh_im.listener;

/**
 * SDK广播的原始连接状态，附带最近一次的信息和时间
 */
public enum JdhImOriginalStateEnum {
    UNKNOWN("未知"), TRACKING("寻址中"), CONNECTING("连接中"), CONNECTION_FAILED("连接失败"), DISCONNECTED("已断开"),
    CONNECTION_SUCCEEDED("已连接"), AUTHING("认证中"), AUTHENTICATED_FAILED("认证失败"), AUTHENTICATED("已认证");

    private final String desc;
    /**
     * Each enum constant is one shared instance, so info and timeStamp set here are seen by every
     * holder of that constant, and the next set overwrites them.
     */
    private String info;
    private long timeStamp;

    JdhImOriginalStateEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
