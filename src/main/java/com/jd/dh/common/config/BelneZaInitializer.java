package com.jd.dh.common.config;

import android.app.Application;

/**
 * "share init" of globalInit: the Flutter container and router plug-ins and social share.
 */
public class BelneZaInitializer {
    public void init(Application application) {
    }
}
