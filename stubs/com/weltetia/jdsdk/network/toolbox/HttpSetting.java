/* Stand-in for the vendor network SDK's request description (HttpSetting): host, function id, JSON params, flags and the listener that HttpGroup reports to. */
package com.weltetia.jdsdk.network.toolbox;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpSetting {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    private final JSONObject json = new JSONObject();
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> postParams = new HashMap<>();
    private String host, functionId, jfsAppKey, jfsPicPath;
    private boolean encryptBody, post = true, retryOnBusinessLayer = true, canceled;
    private int connectTimeout = 10000, readTimeout = 10000;
    private HttpGroup.CustomOnAllListener listener;

    public void setHost(String host) { this.host = host; }
    public String getHost() { return host; }
    public void setFunctionId(String functionId) { this.functionId = functionId; }
    public String getFunctionId() { return functionId; }
    public void putJsonParam(Map<String, ?> params) {
        for (Map.Entry<String, ?> e : params.entrySet()) putJsonParam(e.getKey(), e.getValue());
    }
    public void putJsonParam(String key, Object value) {
        try {
            json.put(key, JSONObject.wrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
    public JSONObject getJsonParams() { return json; }
    public void setEncryptBody(boolean v) { encryptBody = v; }
    public boolean isEncryptBody() { return encryptBody; }
    public void setPost(boolean v) { post = v; }
    public boolean isPost() { return post; }
    public void setNeedRetryOnBusinessLayer(boolean v) { retryOnBusinessLayer = v; }
    public void setListener(HttpGroup.CustomOnAllListener l) { listener = l; }
    public void setReadTimeout(int ms) { readTimeout = ms; }
    public int getReadTimeout() { return readTimeout; }
    public int getConnectTimeout() { return connectTimeout; }
    public int getId() { return id; }
    public int getAttempts() { return retryOnBusinessLayer ? 2 : 1; }
    public Map<String, String> getHeaderMap() { return headers; }
    public Map<String, String> getPostMapParams() { return postParams; }
    public Map<String, String> getMoreParams() { return null; }
    public boolean isUseHttps() { return host == null || !host.startsWith("http://"); }
    public boolean isUseCookies() { return true; }
    public int getCacheMode() { return 0; }
    public long getLocalFileCacheTime() { return 0; }
    public int getPriority() { return 0; }
    public boolean incompatibleWithOkHttp() { return false; }
    /** Cache key: MD5 of the function id and the JSON params. */
    public String getMd5() {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest((functionId + json).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
    public void setJfsAppKey(String v) { jfsAppKey = v; }
    public String getJfsAppKey() { return jfsAppKey; }
    public void setJfsPicPath(String v) { jfsPicPath = v; }
    public String getJfsPicPath() { return jfsPicPath; }

    public void onStart() { if (listener != null) listener.onStart(); }
    public void onEnd(HttpResponse r) { if (listener != null && !canceled) listener.onEnd(r); }
    public void onError(HttpError e) { if (listener != null && !canceled) listener.onError(e); }
    public void onCancel() { canceled = true; }
}
