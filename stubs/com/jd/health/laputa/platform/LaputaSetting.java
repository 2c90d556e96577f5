/* Stand-in for the vendor home-page platform (Laputa): the providers the app plugs in. */
package com.jd.health.laputa.platform;

import com.jd.health.laputa.platform.api.provider.IAssetsDataProvider;
import com.jd.health.laputa.platform.api.provider.ICustomFloorProvider;
import com.jd.health.laputa.platform.api.provider.IDialogProvider;
import com.jd.health.laputa.platform.api.provider.IJumpProvider;
import com.jd.health.laputa.platform.api.provider.ILocationProvider;
import com.jd.health.laputa.platform.api.provider.ILoginProvider;
import com.jd.health.laputa.platform.api.provider.IStatProvider;
import com.jd.health.laputa.platform.api.provider.impl.SimpleSwitchProvider;

public class LaputaSetting {
    public String floorPrefix;
    public ICustomFloorProvider customFloorProvider;
    public SimpleSwitchProvider switchProvider;
    public boolean beta;
    public ILoginProvider loginProvider;
    public IAssetsDataProvider assetsDataProvider;
    public IJumpProvider jumpProvider;
    public IStatProvider statProvider;
    public IDialogProvider dialogProvider;
    public ILocationProvider locationProvider;

    public static class Builder {
        private final LaputaSetting s = new LaputaSetting();

        public Builder(String floorPrefix) {
            s.floorPrefix = floorPrefix;
        }

        public Builder setCustomFloorProvider(ICustomFloorProvider p) {
            s.customFloorProvider = p;
            return this;
        }

        public Builder setSwitchProvider(SimpleSwitchProvider p) {
            s.switchProvider = p;
            return this;
        }

        public Builder setLaputaBeta(boolean b) {
            s.beta = b;
            return this;
        }

        public Builder setLoginStateProvider(ILoginProvider p) {
            s.loginProvider = p;
            return this;
        }

        public Builder setAssetsDataProvider(IAssetsDataProvider p) {
            s.assetsDataProvider = p;
            return this;
        }

        public Builder setSkipProvider(IJumpProvider p) {
            s.jumpProvider = p;
            return this;
        }

        public Builder setStatProvider(IStatProvider p) {
            s.statProvider = p;
            return this;
        }

        public Builder setDialogProvider(IDialogProvider p) {
            s.dialogProvider = p;
            return this;
        }

        public LaputaSetting build() {
            return s;
        }
    }
}
