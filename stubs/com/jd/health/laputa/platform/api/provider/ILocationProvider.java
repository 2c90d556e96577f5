/* Stand-in for the vendor home-page platform (Laputa): the app's locating service, answering with the user's city. */
package com.jd.health.laputa.platform.api.provider;

public interface ILocationProvider {
    void requestLocation(ILocationListener listener);

    interface ILocationListener {
        void onLocated(CityBean cityBean);
    }

    class CityBean {
        public String cityName;
        public String cityId;
    }
}
