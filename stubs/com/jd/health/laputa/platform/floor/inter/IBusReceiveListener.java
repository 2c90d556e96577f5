/* Stand-in for the vendor home-page platform (Laputa): a floor hears bus events of its type. */
package com.jd.health.laputa.platform.floor.inter;

import com.jd.health.laputa.eventbus.Event;

public interface IBusReceiveListener {
    void onReceive(Event event);
}
