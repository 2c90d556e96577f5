/* Stand-in for greenrobot EventBus 3: register/unregister subscribers; post calls, on the posting thread, each registered @Subscribe method whose argument type accepts the event. */
package org.greenrobot.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        // Registering the same subscriber twice is ignored here, whereas real EventBus throws
        // EventBusException.
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        List<Object> now;
        synchronized (this) {
            now = new ArrayList<>(subscribers);
        }
        for (Object s : now) {
            for (Method m : s.getClass().getMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.setAccessible(true);
                        m.invoke(s, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // Subscriber exceptions reach the poster here, whereas real EventBus by
                        // default catches and logs them.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
