/* Stand-in for the vendor home-page platform (Laputa): hears that a verification passed. */
package com.jd.health.laputa.platform.api.observer;

public interface IVerifiedPassListener {
    void onVerifiedPass();
}
