/* Stand-in for the vendor operations SDK's configuration (JdOM). */
package com.weltetia.lib.operation;

import android.content.Context;

public class JdOMConfig {
    public Context context;
    public String appKey, uuid, partner;
    public boolean debug;

    public static class Builder {
        private final JdOMConfig c = new JdOMConfig();

        public Builder(Context context) {
            c.context = context;
        }

        public Builder setAppKey(String v) {
            c.appKey = v;
            return this;
        }

        public Builder setUUID(String v) {
            c.uuid = v;
            return this;
        }

        public Builder setDebug(boolean v) {
            c.debug = v;
            return this;
        }

        public Builder setPartner(String v) {
            c.partner = v;
            return this;
        }

        public JdOMConfig build() {
            return c;
        }
    }
}
