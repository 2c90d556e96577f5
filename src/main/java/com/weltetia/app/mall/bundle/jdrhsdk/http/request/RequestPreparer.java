/*
 * Turns a caller-filled HttpRequest into a sendable one. It resolves the host and URL, attaches
 * headers, and adds functionId, body, appid, configured extra params and a timestamp. It then
 * optionally adds encrypted params, encodes params into the URL and finally appends a signature.
 * The order matters: the signature comes from a snapshot of params taken before encoding, and it
 * is appended to the URL that encodeParams has already rewritten. Default headers live in one
 * static map shared by every request.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.core.SdkManager;
import com.weltetia.app.mall.bundle.jdrhsdk.core.http.config.ServerConfig;
import com.weltetia.app.mall.bundle.jdrhsdk.core.http.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RequestPreparer {

    private static ConcurrentHashMap<String, String> headerCache;

    public static final String TAG = "n";

    /**
     * Synchronized so the shared map is created only once; the same instance is returned to every
     * caller.
     */
    private synchronized static ConcurrentHashMap getDefaultHeaders() {
        if (headerCache == null) {
            headerCache = new ConcurrentHashMap<String, String>();
            headerCache.put("Connection", "close");
            headerCache.put("Accept-Encoding", "gzip,deflate");
            headerCache.put("Charset", "utf-8");
        }

        return headerCache;
    }

    public static void prepareRequest(HttpRequest httpRequest) {

        String host = ServerConfig.get("host");
        if (httpRequest.getHost() == null) {
            httpRequest.setHost(host);
        }

        if (TextUtils.isEmpty(httpRequest.getUrl())) {
            httpRequest.setUrl("https://" + httpRequest.getHost() + "/api");
        } else {

            try {
                URL url = new URL(httpRequest.getUrl());
                httpRequest.setHost(url.getHost());
            } catch (MalformedURLException e) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "MalformedURLException:" + httpRequest.getUrl());
                }
            }

        }

        if (Logger.DEBUG) {
            if (httpRequest.getFunctionId() != null) {
                Logger.debug(TAG, "id:" + httpRequest.getRequestId() + "- functionId -->> " + httpRequest.getFunctionId());
            }

            if (httpRequest.getUrl() != null) {
                Logger.debug(TAG, "id:" + httpRequest.getRequestId() + "- url -->> " + httpRequest.getUrl());
            }
        }

        // The request receives the shared map itself, so the custom headers added next are written
        // into that map and stay there for later requests.
        httpRequest.setExtraHeaders(getDefaultHeaders());

        Map<String, String> customHeaders = SdkManager.getInstance().getConfig().getExtraHeaders();
        if (customHeaders != null) {
            httpRequest.getExtraHeaders().putAll(customHeaders);
        }

        //Functionid
        httpRequest.putParam("functionId", httpRequest.getFunctionId());

        Map<String, String> allParam = new HashMap<String, String>();

        JSONObject jsonBody = httpRequest.getJsonBody();

        // An empty JSON object serialises to "{}", which is not empty, so any non-null jsonBody
        // adds a "body" param.
        String strBody = jsonBody != null ? jsonBody.toString() : null;
        if (!TextUtils.isEmpty(strBody)) {
            httpRequest.putParam("body", strBody);
        }

        String appid = httpRequest.getAppId();
        if (TextUtils.isEmpty(appid)) {
            appid = SdkManager.getInstance().getAppId();
        }
        // 应用ID
        if (strBody != null) {
            // appid is sent only when a JSON body exists, falling back to the SDK-wide id when the
            // request has none.
            httpRequest.putParam("appid", appid);
        }

        //加入额外的参数
        Map<String, String> otherParam = SdkManager.getInstance().getConfig().getExtraParams();
        if (otherParam != null && !otherParam.isEmpty()) {
            Set<String> keys = otherParam.keySet();
            for (String key : keys) {
                // Entries with an empty key or value are skipped, so they reach neither the URL
                // nor the signature.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(otherParam.get(key))) {
                    httpRequest.putParam(key, otherParam.get(key));
                }
            }
        }

        // 时间戳
        httpRequest.putParam("t", String.valueOf(System.currentTimeMillis()));

        // This snapshot is what gets signed. It includes body but not the ef and ep params added
        // below.
        allParam.putAll(httpRequest.getParams());

        //加入额外的加密参数
        Map<String, String> enParam = SdkManager.getInstance().getConfig().getEncryptParams();
        if (enParam != null && !enParam.isEmpty()) {

            // ef marks that ep is present; the signature instead covers the unencrypted encryption
            // params merged into allParam.
            httpRequest.putParam("ef", "1");

            String ep = ParamEncryptor.encrypt(enParam);
            httpRequest.putParam("ep", ep);

            allParam.putAll(enParam);
        }


        // Encoding must follow every putParam call because it reads params once and rewrites the
        // URL from them.
        encodeParams(httpRequest);

        String url = httpRequest.getUrl();
        String signKey = httpRequest.getSignKey();

        // A per-request sign key wins, and an empty or null one falls back to the SDK key. The
        // result is appended to the URL directly, with no separator added here.
        String sign = SignUtil.sign(allParam, TextUtils.isEmpty(signKey) ? SdkManager.getInstance().getSignKey() : signKey);

        url += sign;

        httpRequest.setUrl(url);

        if (Logger.DEBUG) {
            Logger.debug(TAG, "id:" + httpRequest.getRequestId() + "- url -->> " + httpRequest.getUrl());
        }

    }

    protected static void encodeParams(HttpRequest httpRequest) {

        String encodeUrl;
        if (httpRequest.isGet()) {
            if (httpRequest.getParams() == null) {
                return;
            }

            StringBuffer sbuffer = new StringBuffer();
            sbuffer.append(httpRequest.getUrl());

            if (!httpRequest.getParams().isEmpty()) {

                sbuffer.append("?");

                Set<String> keys = httpRequest.getParams().keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = null;
                    try {
                        value = URLEncoder.encode(httpRequest.getParams().get(key), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (!"body".equalsIgnoreCase(key)) {
                        sbuffer.append(key + "=" + value + "&");
                    }
                }
            }

            if (sbuffer.charAt(sbuffer.length() - 1) == '&' || sbuffer.charAt(sbuffer.length() - 1) == '?') {
                sbuffer.deleteCharAt(sbuffer.length() - 1);
            }

            encodeUrl = sbuffer.toString();

        } else {

            // For non-GET requests, encryption is applied in place to params, replacing body and
            // adding bef, before HttpGroup.buildUrl combines them with the URL.
            if (httpRequest.isEncrypted()) {
                String strBody = httpRequest.getParams().get("body");
                if (!TextUtils.isEmpty(strBody)) {
                    Map<String, String> enpBody = new HashMap<String, String>();
                    enpBody.put("body", strBody);
                    String bodyEncry = ParamEncryptor.encrypt(enpBody);
                    httpRequest.getParams().put("body", bodyEncry);
                    httpRequest.getParams().put("bef", "1");
                }
            }

            encodeUrl = HttpGroup.buildUrl(httpRequest.getUrl(), httpRequest.getParams());

        }

        httpRequest.setUrl(encodeUrl);

    }

}
