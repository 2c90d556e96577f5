package com.jd.dh.common.encyrpt;

import java.util.Map;

/**
 * Headers of gateway requests (see StatisticsReportUtil: sent in clear text).
 */
public class EncryptHeaderController {
    public static Map<String, String> getEncryptHeaderField(boolean useIpv6) {
        return StatisticsReportUtil.getUniformHeaderField(useIpv6);
    }
}
