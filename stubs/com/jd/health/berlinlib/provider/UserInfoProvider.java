/* Stand-in for the vendor base library (Berlin): the app tells it who is logged in. */
package com.jd.health.berlinlib.provider;

public interface UserInfoProvider {
    String getUserPin();

    String getCookie();
}
