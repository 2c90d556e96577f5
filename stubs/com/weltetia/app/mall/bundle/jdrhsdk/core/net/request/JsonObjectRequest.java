/* Stand-in for the vendor risk-handling SDK's JSON task (JsonObjectRequest). */
package com.weltetia.app.mall.bundle.jdrhsdk.core.net.request;

import com.weltetia.app.mall.bundle.jdrhsdk.core.net.ResponseListener;

import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {
    public final JSONObject jsonBody;

    public JsonObjectRequest(int method, String url, JSONObject jsonBody, ResponseListener<JSONObject> listener) {
        super(method, url, listener);
        this.jsonBody = jsonBody;
    }
}
