/* Stand-in for the vendor home-page platform's event bus (Laputa): one event (type, producer as sourceId, arguments). */
package com.jd.health.laputa.eventbus;

import androidx.collection.ArrayMap;

public class Event {
    public String type;
    public String sourceId;
    public ArrayMap<String, String> args;
}
