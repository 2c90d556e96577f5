package com.jd.dh.common.config;

import android.app.Application;
import android.os.Build;

import com.jd.dh.common.helper.BaseInfoHelper;
import com.jd.dh.common.utils.UserUtils;
import com.jd.lib.comwv.utils.JDDWebUtils;

/**
 * App set-up that runs after the Laputa set-up in globalInit.
 */
public class JDDoctorInitializer {
    private static final JDDoctorInitializer INSTANCE = new JDDoctorInitializer();
    private Application application;

    public static JDDoctorInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        // Web container: device values first, then the SDK set-up (which reuses the stored user agent)
        // and the X5 kernel.
        JDDWebUtils.osVersion(Build.VERSION.RELEASE);
        JDDWebUtils.deviceBrand(Build.BRAND);
        JDDWebUtils.deviceModel(Build.MODEL);
        JDDWebUtils.deviceUuid(BaseInfoHelper.getDeviceId());
        JDDWebUtils.appVersionName(BaseInfoHelper.getVersionName());
        JDDWebUtils.appVersionCode(String.valueOf(BaseInfoHelper.getVersionCode()));
        JDDWebUtils.userPin(UserUtils.getWJLoginHelper().getPin());
        JDDWebUtils.init(application);
        JDDWebUtils.initTencentX5(application);
    }
}
