/* Stand-in for the vendor home-page platform's page engine (Laputa): the services one page offers its floors, and the page's activity. */
package com.jd.health.laputa;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class LaputaEngine {
    private final Map<Class<?>, Object> services = new HashMap<>();
    public final Activity activity;

    /** The list that shows the page's floors. */
    public androidx.recyclerview.widget.RecyclerView contentView;

    public androidx.recyclerview.widget.RecyclerView getContentView() {
        return contentView;
    }

    public LaputaEngine(Activity activity) {
        this.activity = activity;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
