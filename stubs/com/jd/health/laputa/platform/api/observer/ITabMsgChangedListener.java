/* Stand-in for the vendor home-page platform (Laputa): hears a bottom tab's message change, by tab id or by index. */
package com.jd.health.laputa.platform.api.observer;

public interface ITabMsgChangedListener {
    void onMsgChanged(String tabId, boolean isShow, String desc);
    void onMsgChanged(int tabIndex, boolean isShow, String desc);
}
