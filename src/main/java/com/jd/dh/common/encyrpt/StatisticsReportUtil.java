package com.jd.dh.common.encyrpt;

import com.jd.dh.common.PrivateDomainConfig;
import com.jd.dh.common.helper.BaseInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The device and app facts every gateway request reports, as query string and as headers. No
 * encryption key ships with the app, so the facts go in clear text.
 */
public class StatisticsReportUtil {
    static String reportString(boolean withUuid) {
        return "client=" + PrivateDomainConfig.NETWORK_CLIENT
                + "&clientVersion=" + BaseInfoHelper.getVersionName()
                + "&build=" + BaseInfoHelper.getVersionCode()
                + "&osVersion=" + android.os.Build.VERSION.RELEASE
                + "&partner=" + PrivateDomainConfig.NETWORK_PARTNER
                + (withUuid ? "&uuid=" + BaseInfoHelper.getDeviceId() : "");
    }

    public static String getReportStringWithEncryptUUID(String clearString, boolean useEncrypt, boolean encryptUuid) {
        String report = reportString(true);
        return clearString == null || clearString.isEmpty() ? report : clearString + "&" + report;
    }

    public static Map<String, String> getUniformHeaderField(boolean useIpv6) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-client", PrivateDomainConfig.NETWORK_CLIENT);
        headers.put("x-client-version", BaseInfoHelper.getVersionName());
        headers.put("x-network", useIpv6 ? "ipv6" : "ipv4");
        return headers;
    }
}
