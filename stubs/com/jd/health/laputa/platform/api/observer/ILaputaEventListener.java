/* Stand-in for the vendor home-page platform (Laputa): hears the platform's event strings. */
package com.jd.health.laputa.platform.api.observer;

public interface ILaputaEventListener {
    void setEvent(String event);
}
