package com.jd.dh.common.config;

import android.app.Application;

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
    }
}
