/* Stand-in for the vendor home-page platform (Laputa): hears the unread count and per-tab red-dot counts. */
package com.jd.health.laputa.platform.api.observer;

public interface IMsgCountListener {
    void setMsgCount(int count);
    void setCustomRedDotCount(String pageId, String tabId, int count);
}
