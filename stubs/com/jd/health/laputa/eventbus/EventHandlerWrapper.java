/* Stand-in for the vendor home-page platform's event bus (Laputa): a subscriber's method (taking an Event) for one event type, optionally one producer. */
package com.jd.health.laputa.eventbus;

import com.jd.health.laputa.platform.log.LaputaLogger;

import java.lang.reflect.Method;

public class EventHandlerWrapper {
    final String type;
    final String producer;
    final Object subscriber;
    final String methodName;

    EventHandlerWrapper(String type, String producer, Object subscriber, String methodName) {
        this.type = type;
        this.producer = producer;
        this.subscriber = subscriber;
        this.methodName = methodName;
    }

    void handle(Event event) {
        try {
            Method m = subscriber.getClass().getMethod(methodName, Event.class);
            m.invoke(subscriber, event);
        } catch (ReflectiveOperationException e) {
            LaputaLogger.w(e);
        }
    }
}
