/*
 * Supplies the networking SDK with two anonymous implementations of its dependency interfaces. One
 * answers runtime questions: whether to use HTTPS in the X period, preference flags and
 * server-side encryption settings. The other supplies device identifiers, the version name,
 * statistics query strings, uniform headers and body encryption. Each factory call builds a new
 * object with no shared state. Encryption of query parameters, headers and body is delegated to
 * the Encrypt*Controller classes, and unencrypted output comes from StatisticsReportUtil.
 */
package com.jd.dh.common.encyrpt;

import android.text.TextUtils;

import com.jd.dh.common.AppParam;
import com.jd.dh.common.helper.BaseInfoHelper;
import com.jd.framework.network.toolbox.JDNetworkStatisticTool;
import com.jd.health.berlinlib.tool.serverconfig.BerlinServerConfig;
import com.jd.sec.LogoManager;
import com.weltetia.jdsdk.network.dependency.IRuntimeConfig;
import com.weltetia.jdsdk.network.dependency.IStatInfoConfig;
import com.weltetia.sdk.jdhttpdns.utils.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class JDNetworkDependencyFactory {

    //http通信加密等配置
    public static IRuntimeConfig getRuntimeConfigImpl() {
        // A new anonymous instance is built on every call, so callers should keep the one they
        // receive rather than call the factory repeatedly.
        return new IRuntimeConfig() {
            @Override
            public boolean isUseHttpsDuringX() {
                // 用来判断X时间段是否使用https
                return false;
            }

            @Override
            public boolean getBoolean(String key, boolean defValue) {
                // Reads from the store returned by SharedPreferencesUtil, so flags the SDK writes
                // there are seen here; defValue is passed through as the fallback.
                return SharedPreferencesUtil.getSharedPreferences().getBoolean(key, defValue);
            }

            @Override
            public String getStringFromPreference(String key) {
                return "";
            }

            @Override
            public boolean isXTime() {
                return false;
            }

            @Override
            public String getDataFromMobileConfig(String key, String defValue) {
                //这里暴露三个入参namespace group key
                String value = BerlinServerConfig.getInstance().fetchServerStringConfig("privacyConfig", "colorEncryptConfig", key);
                // TextUtils.isEmpty treats null and "" alike, so an absent or blank server value
                // yields defValue.
                if (TextUtils.isEmpty(value)) {
                    value = defValue;
                }
                return value;
            }

            @Override
            public String getDataFromSwitchQuery(String key, String defValue) {
                return null;
            }
        };
    }

    //天网data 和 header字段生成控制
    public static IStatInfoConfig getStatInfoConfigImpl() {
        return new IStatInfoConfig() {
            @Override
            public String getDeviceUUID(boolean isEncrypt) {
                // The isEncrypt flag is not used, so the same device id is returned whether or not
                // encryption is requested.
                return BaseInfoHelper.getDeviceId();
            }

            @Override
            public String getDeviceUUID(String method, boolean isEncrypt) {
                // Same result as the single-argument overload; method and isEncrypt do not change
                // it.
                return BaseInfoHelper.getDeviceId();
            }

            @Override
            public String getVersionName() {
                return BaseInfoHelper.getVersionName();
            }

            @Override
            public String getJdv() {
                return null;
            }

            @Override
            public void saveNetworkStatistic(HashMap<String, Integer> data) {

            }

            @Override
            public boolean canUseReferer() {
                return false;
            }

            @Override
            public String getStatisticReportString(String clearString, boolean useEncrypt, boolean encryptUuid, boolean requestMethodIsGet, Map<String, String> bodyMap, String errorType) {
                // For GET the query string is built by EncryptStatParamController and clearString
                // is not used; other methods wrap clearString instead. useEncrypt and encryptUuid
                // are forwarded on both paths.
                boolean encryptQueryParams = requestMethodIsGet;
                if (encryptQueryParams) {//问题：encryptQueryParams 和 useEncrypt 的区别
                    return EncryptStatParamController.getQueryParamsStr(useEncrypt, encryptUuid);
                } else {
                    return StatisticsReportUtil.getReportStringWithEncryptUUID(clearString, useEncrypt, encryptUuid);
                }
            }

            @Override
            public Map<String, String> getUniformHeaderField(boolean useIpv6, boolean useEncrypt) {
                // useEncrypt picks the header source, and useIpv6 is forwarded to whichever one is
                // chosen.
                return useEncrypt ? EncryptHeaderController.getEncryptHeaderField(useIpv6) :
                        StatisticsReportUtil.getUniformHeaderField(useIpv6);
            }

            @Override
            public String encryptBody(String str) {
                return EncryptBodyController.encryptBody(str);
            }

            @Override
            public Map<String, String> getColorStatParamStr(boolean useEncrypt, boolean encryptOrNot, boolean encryptUUID, Map<String, String> paramsMap, String errorType) {
                //这里： encryptUUID 支持getColorQueryParams 做uuid的加密，
                Map<String, String> queryMap = EncryptStatParamController.getColorQueryParams(encryptOrNot, encryptUUID, false);
                String eid = LogoManager.getInstance(AppParam.application).getLogo();
                // The eid is added only when present, appended to the existing "clearText" entry
                // and URL-encoded so characters such as & or = inside it cannot split the query.
                if (!TextUtils.isEmpty(eid)) {
                    queryMap.put("clearText", queryMap.get("clearText") + "&eid=" + urlEncodeUTF8(eid));
                }
                return queryMap;
            }

            private String urlEncodeUTF8(String str) {
                try {
                    // If encoding throws, the stack trace is printed and the caller gets an empty
                    // string, so the appended value becomes "&eid=".
                    return URLEncoder.encode(str, "UTF-8");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public void reportTlsHandshakeStatData(JDNetworkStatisticTool.TlsStatEntry entry) {

            }
        };
    }
}
