/* Stand-in for the vendor home-page platform (Laputa): the unread count and the bottom tabs' messages. */
package com.jd.health.laputa.platform.api.provider;

import com.jd.health.laputa.platform.api.provider.data.TabMsgData;

public interface IMsgProvider {
    int getMsgCount();

    TabMsgData getTabMsgData(String pageIdentification);
}
