package com.jd.dh.common.utils.rtc;

import android.app.Application;

import com.jd.dh.common.utils.UserUtils;

/**
 * Audio/video call session: it logs in with the IM login's pin and aid once the IM login succeeds.
 */
public class RtcSdkHelper {
    private static final RtcSdkHelper INSTANCE = new RtcSdkHelper();
    private Application application;
    private String pin;
    private String aid;

    public static RtcSdkHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Logs in again with the last aid, for the pin now logged in. */
    public void login() {
        loginWithAid(UserUtils.getWJLoginHelper().getPin(), aid);
    }

    public void loginWithAid(String pin, String aid) {
        this.pin = pin;
        this.aid = aid;
    }

    public String getLoginPin() {
        return pin;
    }
}
