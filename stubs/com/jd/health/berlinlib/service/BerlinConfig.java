/* Stand-in for the vendor base library (Berlin): the configuration handed to BerlinServiceManager. */
package com.jd.health.berlinlib.service;

import com.jd.health.berlinlib.provider.UserInfoProvider;

public class BerlinConfig {
    public AppConfig appConfig;
    public JDNetConfig netConfig;
    public boolean debug;
    public UserInfoProvider userInfoProvider;
    public JDMaConfig maConfig;
    public AvatarConfig avatarConfig;

    public static class AppConfig {
        public String channel;
        public String deviceId;
        public String appId;
    }

    public static class JDNetConfig {
        public String appId;
        public String appSecret;
        public String host;
        public String client;
    }

    public static class AvatarConfig {
        public String appId;
        public String appSecret;
    }

    public static class JDMaConfig {
        public String siteId;
    }

    public static class Builder {
        private final BerlinConfig c = new BerlinConfig();

        public Builder(AppConfig appConfig) {
            c.appConfig = appConfig;
        }

        public Builder netConfig(JDNetConfig v) {
            c.netConfig = v;
            return this;
        }

        public Builder debug(boolean v) {
            c.debug = v;
            return this;
        }

        public Builder userInfoProvider(UserInfoProvider v) {
            c.userInfoProvider = v;
            return this;
        }

        public Builder avatarConfig(AvatarConfig v) {
            c.avatarConfig = v;
            return this;
        }

        public Builder maConfig(JDMaConfig v) {
            c.maConfig = v;
            return this;
        }

        public BerlinConfig build() {
            return c;
        }
    }
}
