/* Stand-in for the vendor base library (Berlin): keeps the config it was given and a tracker that records events in memory. */
package com.jd.health.berlinlib.service;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BerlinServiceManager {
    private static final BerlinServiceManager INSTANCE = new BerlinServiceManager();
    private final Tracker tracker = new Tracker();
    private Application application;
    private BerlinConfig config;

    public static BerlinServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, BerlinConfig config) {
        this.application = application;
        this.config = config;
    }

    public synchronized BerlinConfig getConfig() {
        return config;
    }

    public synchronized Application getApplication() {
        return application;
    }

    public Tracker getTrackerService() {
        return tracker;
    }

    /** Records every page view and click it is given. */
    public static class Tracker implements ITrackerService {
        public final List<TrackerParam> pvs = Collections.synchronizedList(new ArrayList<>());
        public final List<TrackerParam> clicks = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void pv(TrackerParam param) {
            pvs.add(param);
        }

        @Override
        public void click(TrackerParam param) {
            clicks.add(param);
        }
    }
}
