/* Stand-in for the vendor home-page platform (Laputa): hears location changes (no member is called). */
package com.jd.health.laputa.platform.api.observer;

public interface ILocationChangeListener {
}
