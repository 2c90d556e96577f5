/* Stand-in for the vendor home-page platform (Laputa): builds a floor view's DecorateSupport. */
package com.jd.health.laputa.platform.floor.builder;

import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.floor.inter.IBusReceiveListener;
import com.jd.health.laputa.platform.floor.support.DecorateSupport;
import com.jd.health.laputa.platform.floor.support.LaputaExposureSupport;

import java.util.ArrayList;
import java.util.List;

public class DecorateSupportBuilder<C extends LaputaCell> {
    private final List<LaputaExposureSupport.OnExposureListener> exposures = new ArrayList<>();
    private boolean useReceiveBus;
    private String type;
    private IBusReceiveListener listener;

    public DecorateSupportBuilder<C> setUseReceiveBus(boolean use) {
        useReceiveBus = use;
        return this;
    }

    public DecorateSupportBuilder<C> setBusReceiveType(String type) {
        this.type = type;
        return this;
    }

    public DecorateSupportBuilder<C> setBusReceiveListener(IBusReceiveListener listener) {
        this.listener = listener;
        return this;
    }

    public DecorateSupportBuilder<C> addOnExposureListener(LaputaExposureSupport.OnExposureListener listener) {
        exposures.add(listener);
        return this;
    }

    public DecorateSupport<C> build() {
        return new DecorateSupport<>(useReceiveBus, type, listener, exposures);
    }
}
