/* Stand-in for the vendor home-page platform (Laputa): the chosen city, stored as JSON. */
package com.jd.health.laputa.platform.bean;

public class LocationCityData {
    public static class DataBean {
        private String cityName;
        private String code;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
