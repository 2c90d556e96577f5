/* Stand-in for the vendor risk-handling SDK: the result of one request (HttpResult). */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import org.json.JSONObject;

import java.util.Map;

public class HttpResult {
    private final Map<String, String> moreParams;
    private int statusCode;
    private JSONObject jsonObject;
    private Map<String, String> headers;
    private Object parsedResult;

    public HttpResult(Map<String, String> moreParams) {
        this.moreParams = moreParams;
    }

    public void setStatusCode(int v) { statusCode = v; }
    public int getStatusCode() { return statusCode; }
    public void setJsonObject(JSONObject v) { jsonObject = v; }
    public JSONObject getJsonObject() { return jsonObject; }
    public void setHeaders(Map<String, String> v) { headers = v; }
    public void setParsedResult(Object v) { parsedResult = v; }
    public Object getParsedResult() { return parsedResult; }
}
