/*
 * Declares analytics calls: SDK setup, a logging switch, page active state, page, click, exposure
 * and custom events from a map, and user login and logout.
 */
package com.belneza.jdf_container_plugin.components.mta.protocol;

import java.util.Map;

/**
 * Analytics for Flutter pages.
 */
public interface IJDFMta {
    boolean initMtaSdk(String appKey, String appId, String appName, String appVersion);

    void showLog(boolean isShowLog);

    boolean pageActive();

    boolean pageUnActive();

    boolean trackPageEvent(Map eventInfo);

    boolean trackClickEvent(Map eventInfo);

    boolean trackExposureEvent(Map eventInfo);

    boolean trackCustomEvent(Map eventInfo);

    void login(String pin);

    void logout();
}
