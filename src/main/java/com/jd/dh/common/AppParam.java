package com.jd.dh.common;

import android.app.Application;

/**
 * The application, set by JDDoctorApp.globalInit once the user has agreed to the privacy policy.
 */
public class AppParam {
    public static Application application;
}
