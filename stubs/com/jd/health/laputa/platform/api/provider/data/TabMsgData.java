/* Stand-in for the vendor home-page platform (Laputa): a bottom tab's message (a count or a dot). */
package com.jd.health.laputa.platform.api.provider.data;

public class TabMsgData {
    public boolean isShowCount;
    public String msgText;
}
