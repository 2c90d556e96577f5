/*
 * Holds everything one API call needs before and after sending: target URL and host, function id,
 * params, a JSON body, headers, encryption and timeout settings, and the result, error and finish
 * callbacks. Callers fill it, then RequestPreparer rewrites its URL, headers and params. buildBody
 * extracts the body for the network task, and BaseRequest later calls deliverResult, notifyError
 * or notifyFinish. Params and the JSON body are created lazily on first put.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.core.http.util.EncodedParamsMap;
import com.weltetia.app.mall.bundle.jdrhsdk.core.http.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    private String url;

    private JSONObject jsonBody;

    private Map<String, String> params;

    /**
     * Starts as an immutable empty map; prepareRequest replaces it with the shared default-header
     * map before adding more entries.
     */
    private Map<String, String> extraHeaders = Collections.emptyMap();

    private HttpGroup.OnResultListener resultListener;
    private HttpGroup.OnErrorListener errorListener;
    private HttpGroup.OnFinishListener finishListener;

    /**
     * 请求对应id
     */
    private int requestId;

    private String appId;
    private String host;
    private String functionId;
    private String signKey;

    /**
     * Defaults to true; encodeParams and buildBody both branch on it.
     */
    private boolean useGet = true;
    private boolean encrypted;

    private int timeout;

    public String getAppId() {
        return appId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void notifyError(HttpError error) {

        if (Logger.DEBUG) {
            Logger.debug("HttpGroup", "onError: request:" + getRequestId() + ":" + getFunctionId());
        }

        if (errorListener != null) {
            errorListener.onError(error);
        }

    }

    /**
     * A single listener object may implement any mix of the three callback interfaces. Each
     * interface it implements is stored, and the others keep their previous value.
     */
    public void setListener(HttpGroup.Listener listener) {

        if (listener instanceof HttpGroup.OnErrorListener) {
            this.errorListener = (HttpGroup.OnErrorListener) listener;
        }

        if (listener instanceof HttpGroup.OnFinishListener) {
            this.finishListener = (HttpGroup.OnFinishListener) listener;
        }

        if (listener instanceof HttpGroup.OnResultListener) {
            this.resultListener = (HttpGroup.OnResultListener) listener;
        }
    }

    public void deliverResult(HttpResult result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The JSON object is created on first use. A put that org.json rejects, for example a
     * non-finite double, is printed and dropped rather than thrown.
     */
    public void putJsonParam(String key, Object value) {
        if (jsonBody == null) {
            jsonBody = new JSONObject();
        }
        try {
            jsonBody.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putParam(String key, String value) {
        if (params == null) {
            // The map type is fixed on the first put: a GET with timeout 0 or 1000 gets an
            // insertion-ordered LinkedHashMap, and anything else gets an EncodedParamsMap.
            // Changing the timeout after the first put does not change the choice.
            params = (getTimeout() == 1000 || getTimeout() == 0) && isGet() ? new LinkedHashMap<>() : new EncodedParamsMap("utf-8");
        }
        params.put(key, value);
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getJsonBody() {
        return this.jsonBody;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> buildBody() {
        // 获取所有的参数
        Map<String, String> body = new HashMap<String, String>();
        // Expects params to exist, which prepareRequest ensures by always adding functionId first.
        // For GET, encodeParams leaves the "body" param out of the URL and it is carried here
        // instead. When encrypted, it is replaced by the ParamEncryptor output plus a "bef"="1"
        // marker. A non-GET request or an empty body yields an empty map.
        if (isGet()) {
            // 获取body
            String strBody = params.get("body");
            if (!TextUtils.isEmpty(strBody)) {
                if (isEncrypted()) {
                    Map<String, String> enpBody = new HashMap<String, String>();
                    enpBody.put("body", strBody);
                    String bodyEncry = ParamEncryptor.encrypt(enpBody);
                    body.put("body", bodyEncry);
                    body.put("bef", "1");
                } else {
                    body.put("body", strBody);
                }
            }
        }

        return body;
    }

    public String getSignKey() {
        return signKey;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isGet() {
        return useGet;
    }

    /**
     * BaseRequest.finish calls this only when the call was not canceled.
     */
    public void notifyFinish() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

}
