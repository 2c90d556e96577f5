/* Stand-in for the vendor home-page platform (Laputa): hears login and logout. */
package com.jd.health.laputa.platform.api.observer;

public interface ILoginStateListener {
    void onLogin(String nickName);
    void onLogout();
}
