/*
 * Serves as the container's analytics component and forwards two kinds of event to JDMABaseUtils.
 * Page events send a page view keyed by the map's "page_id", and click events send a click built
 * from several string fields of the same map. The other tracking, lifecycle and login methods take
 * no action. Every boolean method here returns false, whether or not anything was sent.
 */
package com.jd.dh.flutter.flutter.bridge;

import android.content.Context;

import com.jd.dh.common.Constants;
import com.jd.dh.common.statistics.JDMABaseUtils;
import com.belneza.jdf_container_plugin.assistant.JDFCommonUtils;
import com.belneza.jdf_container_plugin.components.mta.protocol.IJDFMta;
import com.belneza.jdf_container_plugin.container.IJDFComponent;

import java.util.Map;

public class CustomMtaModule implements IJDFMta, IJDFComponent {

    @Override
    public boolean initMtaSdk(String appKey, String appId, String appName, String appVersion) {
        return false;
    }

    @Override
    public void showLog(boolean isShowLog) {

    }

    @Override
    public boolean pageActive() {
        return false;
    }

    @Override
    public boolean pageUnActive() {
        return false;
    }

    @Override
    public boolean trackPageEvent(Map eventInfo) {
        // Values are read by key from the raw event map through JDFCommonUtils; only page_id is
        // passed on to the page-view call.
        String page_id = JDFCommonUtils.getStringValueOf(eventInfo, "page_id");
        String pt = JDFCommonUtils.getStringValueOf(eventInfo, "ctp");
        String pr = JDFCommonUtils.getStringValueOf(eventInfo, "par");
        JDMABaseUtils.sendPvData(page_id);
        return false;
    }

    @Override
    public boolean trackClickEvent(Map eventInfo) {
        String id = JDFCommonUtils.getStringValueOf(eventInfo, "cls");
        String page_id = JDFCommonUtils.getStringValueOf(eventInfo, "page_id");
        String tap = JDFCommonUtils.getStringValueOf(eventInfo, "ctp");
        String eventName = JDFCommonUtils.getStringValueOf(eventInfo, "json_param");

        // The click is sent with the global app context, "cls" as the id, "json_param" as the
        // event name, and page_id in both the third and fifth argument positions.
        JDMABaseUtils.sendClickEvent(Constants.mAppContext,id,page_id,eventName,page_id);
        return false;
    }

    @Override
    public boolean trackExposureEvent(Map eventInfo) {
        return false;
    }

    @Override
    public boolean trackCustomEvent(Map eventInfo) {
        return false;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void login(String pin) {

    }

    @Override
    public void logout() {

    }
}
