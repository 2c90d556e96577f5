/*
 * Stand-in for the vendor network SDK: the device and statistics parameters the app supplies to
 * it, in the shape JDNetworkDependencyFactory implements.
 */
package com.weltetia.jdsdk.network.dependency;

import com.jd.framework.network.toolbox.JDNetworkStatisticTool;

import java.util.HashMap;
import java.util.Map;

public interface IStatInfoConfig {
    String getDeviceUUID(boolean isEncrypt);

    String getDeviceUUID(String method, boolean isEncrypt);

    String getVersionName();

    String getJdv();

    void saveNetworkStatistic(HashMap<String, Integer> data);

    boolean canUseReferer();

    String getStatisticReportString(String clearString, boolean useEncrypt, boolean encryptUuid,
                                    boolean requestMethodIsGet, Map<String, String> bodyMap, String errorType);

    Map<String, String> getUniformHeaderField(boolean useIpv6, boolean useEncrypt);

    String encryptBody(String body);

    Map<String, String> getColorStatParamStr(boolean useEncrypt, boolean encryptOrNot, boolean encryptUUID,
                                             Map<String, String> paramsMap, String errorType);

    void reportTlsHandshakeStatData(JDNetworkStatisticTool.TlsStatEntry entry);
}
