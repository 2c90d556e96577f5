/* Stand-in for the vendor home-page platform (Laputa): asks the page with this id to reload (posted on EventBus). */
package com.jd.health.laputa.platform.bean;

public class RefreshEvent {
    public final String pageId;

    public RefreshEvent(String pageId) {
        this.pageId = pageId;
    }
}
