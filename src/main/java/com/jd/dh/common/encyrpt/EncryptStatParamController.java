package com.jd.dh.common.encyrpt;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of gateway requests (see StatisticsReportUtil: sent in clear text).
 */
public class EncryptStatParamController {
    public static String getQueryParamsStr(boolean useEncrypt, boolean encryptUuid) {
        return StatisticsReportUtil.reportString(true);
    }

    /** The parameters under "clearText", as a query string. */
    public static Map<String, String> getColorQueryParams(boolean encrypt, boolean encryptUuid, boolean withoutUuid) {
        Map<String, String> params = new HashMap<>();
        params.put("clearText", StatisticsReportUtil.reportString(!withoutUuid));
        return params;
    }
}
