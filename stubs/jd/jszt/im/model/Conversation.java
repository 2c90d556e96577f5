/* Stand-in for the vendor IM SDK's conversation (JSZT): one session of the conversation list. */
package jd.jszt.im.model;

import jd.jszt.chatmodel.bean.BaseMsgBean;

/**
 * One conversation list entry whose fields are all set once in the constructor, with each getter
 * returning its field unchanged and nothing computed.
 */
public class Conversation {
    private final String sessionId, avatarUrl, name, content;
    private final long timestamp, sortTimestamp;
    private final boolean muted, atMe, draft;
    private final int unReadCount, state;
    private final BaseMsgBean msg;

    public Conversation(String sessionId, String avatarUrl, String name, String content, long timestamp, long sortTimestamp,
                        boolean muted, boolean atMe, boolean draft, int unReadCount, int state, BaseMsgBean msg) {
        this.sessionId = sessionId;
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.content = content;
        this.timestamp = timestamp;
        this.sortTimestamp = sortTimestamp;
        this.muted = muted;
        this.atMe = atMe;
        this.draft = draft;
        this.unReadCount = unReadCount;
        this.state = state;
        this.msg = msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isATMe() {
        return atMe;
    }

    public boolean isDraft() {
        return draft;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public int getState() {
        return state;
    }

    public BaseMsgBean getMsg() {
        return msg;
    }
}
