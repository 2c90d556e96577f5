/*
 * Acts as the container's crash-reporting component by implementing its crash and component
 * interfaces; each of the three callbacks returns without reading its arguments, so exception
 * reports, crash SDK setup and component initialization produce no effect here.
 */
package com.jd.dh.flutter.flutter.bridge;

import android.content.Context;

import com.belneza.jdf_container_plugin.components.crashreporter.protocol.IJDFCrash;
import com.belneza.jdf_container_plugin.container.IJDFComponent;

import java.util.List;
import java.util.Map;

/**
 * 崩溃上报
 */
public class CustomCrashModule implements IJDFCrash, IJDFComponent {
    @Override
    public void reportException(String type, String message, String detail, String app, Map<String, String> info) {

    }

    @Override
    public void initCrashSdk(String pin, String appName, String appIdentifier, int appVersionCode, String appVersionName, String uuid, boolean enableAnr, boolean enableJavaCrash, boolean enableNativeCrash, int sampleRate, List<String> extraParams) {

    }

    @Override
    public void init(Context context) {

    }
}
