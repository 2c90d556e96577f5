/*
 * A serializable record of one chat conversation for lists: identity, display text, times, last
 * message, unread count and state flags, in public fields with no checks.
 */
package com.jd.dh.jdh_im.bean;

import java.io.Serializable;

/**
 * 会话信息
 */
public class Conversation implements Serializable {
    public String id;
    public String avatarUrl;
    public String name;
    public String content;
    public long timeStamp;
    public long sortTimeStamp;
    public boolean isMute;
    public boolean isMuted;
    public boolean isATMe;
    public boolean isDraft;
    public int unReadCount;
    public BaseMessage lastMessage;
    public int state;
}
