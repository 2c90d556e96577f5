/* Stand-in for the vendor home-page platform's event bus (Laputa): delivers each posted event, on the poster's thread, to the handlers of its type (and producer, when a handler names one). */
package com.jd.health.laputa.eventbus;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class BusSupport {
    private final List<EventHandlerWrapper> handlers = new ArrayList<>();

    public static Event obtainEvent(String type, String sourceId, ArrayMap<String, String> args, Object context) {
        Event e = new Event();
        e.type = type;
        e.sourceId = sourceId;
        e.args = args;
        return e;
    }

    public static EventHandlerWrapper wrapEventHandler(String type, String producer, Object subscriber, String methodName) {
        return new EventHandlerWrapper(type, producer, subscriber, methodName);
    }

    public synchronized void register(EventHandlerWrapper handler) {
        handlers.add(handler);
    }

    public synchronized void unregister(EventHandlerWrapper handler) {
        handlers.remove(handler);
    }

    public void post(Event event) {
        List<EventHandlerWrapper> copy;
        synchronized (this) {
            copy = new ArrayList<>(handlers);
        }
        for (EventHandlerWrapper h : copy) {
            if (h.type.equals(event.type) && (h.producer == null || h.producer.equals(event.sourceId))) h.handle(event);
        }
    }
}
