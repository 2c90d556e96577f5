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
    public void setStatusCode(int c) { statusCode = c; }

    /** The body as a JSON object (an empty body as an empty one); a body that isn't one throws. */
    public JSONObjectProxy getJSONObject() {
        try {
            return new JSONObjectProxy(string == null || string.isEmpty() ? "{}" : string);
        } catch (JSONException e) {
            throw new IllegalStateException("not a JSON object: " + string, e);
        }
    }

    public static class JSONObjectProxy extends JSONObject {
        JSONObjectProxy(String s) throws JSONException {
            super(s);
        }

        public JSONArray getJSONArrayOrNull(String key) {
            return optJSONArray(key);
        }
    }
}
