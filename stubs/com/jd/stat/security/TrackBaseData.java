/* Stand-in for the vendor security SDK: the app facts given to SecurityInit. */
package com.jd.stat.security;

public class TrackBaseData {
    public String partner, deviceCode, subunionId, unionId, pin;
    public boolean useRemoteConfig;

    public static class TrackBaseDataBuilder {
        private final TrackBaseData d = new TrackBaseData();

        public TrackBaseDataBuilder partner(String v) {
            d.partner = v;
            return this;
        }

        public TrackBaseDataBuilder deviceCode(String v) {
            d.deviceCode = v;
            return this;
        }

        public TrackBaseDataBuilder subunionId(String v) {
            d.subunionId = v;
            return this;
        }

        public TrackBaseDataBuilder unionId(String v) {
            d.unionId = v;
            return this;
        }

        public TrackBaseDataBuilder pin(String v) {
            d.pin = v;
            return this;
        }

        public TrackBaseDataBuilder useRemoteConfig(boolean v) {
            d.useRemoteConfig = v;
            return this;
        }

        public TrackBaseData build() {
            return d;
        }
    }
}
