/* Stand-in for the vendor home-page platform (Laputa): a floor view's link to its page: bus events out and in, exposure reports. */
package com.jd.health.laputa.platform.floor.support;

import androidx.collection.ArrayMap;

import com.jd.health.laputa.eventbus.BusSupport;
import com.jd.health.laputa.eventbus.Event;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.floor.inter.IBusReceiveListener;

import java.util.ArrayList;
import java.util.List;

public class DecorateSupport<C extends LaputaCell> {
    private final boolean useReceiveBus;
    private final String busReceiveType;
    private final IBusReceiveListener busReceiveListener;
    private final List<LaputaExposureSupport.OnExposureListener> exposureListeners;
    private BusSupport bus;

    public DecorateSupport(boolean useReceiveBus, String busReceiveType, IBusReceiveListener busReceiveListener,
                           List<LaputaExposureSupport.OnExposureListener> exposureListeners) {
        this.useReceiveBus = useReceiveBus;
        this.busReceiveType = busReceiveType;
        this.busReceiveListener = busReceiveListener;
        this.exposureListeners = new ArrayList<>(exposureListeners);
    }

    /** Joins the page's bus (once), to hear events of the receive type. */
    public void attach(C cell) {
        BusSupport pageBus = cell == null || cell.serviceManager == null ? null : cell.serviceManager.getService(BusSupport.class);
        if (bus != null || pageBus == null) return;
        bus = pageBus;
        if (useReceiveBus && busReceiveType != null && busReceiveListener != null) {
            bus.register(BusSupport.wrapEventHandler(busReceiveType, null, this, "onReceive"));
        }
    }

    public void onReceive(Event event) {
        busReceiveListener.onReceive(event);
    }

    /** The floor was shown: its exposure listeners report it. */
    public void exposure(C cell) {
        for (LaputaExposureSupport.OnExposureListener l : exposureListeners) l.onExposure(cell);
    }

    public void sendBusEvent(String type, String producer, ArrayMap<String, String> args) {
        if (bus != null) bus.post(BusSupport.obtainEvent(type, producer, args, null));
    }
}
