package com.jd.dh.common;

import android.content.Context;

/**
 * App-wide values of the common layer. mAppContext is set first thing in JDDoctorApp.onCreate.
 */
public class Constants {
    public static Context mAppContext;
}
