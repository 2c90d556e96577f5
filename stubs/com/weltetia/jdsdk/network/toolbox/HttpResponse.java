/* Stand-in for the vendor network SDK's response (HttpResponse): status, headers and body text, with the body read as JSON. */
package com.weltetia.jdsdk.network.toolbox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class HttpResponse {
    private final Map<String, String> moreParams;
    private String string;
    private Map<String, String> header;
    private int statusCode;

    public HttpResponse(Map<String, String> moreParams) {
        this.moreParams = moreParams;
    }

    public void setString(String s) { string = s; }
    public String getString() { return string; }
    public void setHeader(Map<String, String> h) { header = h; }
    public Map<String, String> getHeader() { return header; }
    public void setStatusCode(int c) { statusCode = c; }
    public int getStatusCode() { return statusCode; }

    /** The body as a JSON object; a body that isn't one reads as an empty object. */
    public JSONObjectProxy getJSONObject() {
        try {
            return new JSONObjectProxy(string == null ? "{}" : string);
        } catch (JSONException e) {
            return new JSONObjectProxy();
        }
    }

    public static class JSONObjectProxy extends JSONObject {
        JSONObjectProxy() {
        }

        JSONObjectProxy(String s) throws JSONException {
            super(s);
        }

        public JSONArray getJSONArrayOrNull(String key) {
            return optJSONArray(key);
        }
    }
}
