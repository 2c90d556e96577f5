/* Stand-in for the vendor risk-handling SDK's parameter packing (ParamEncryptor). No key ships with the app, so the params go as Base64 of their JSON. */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ParamEncryptor {
    public static String encrypt(Map<String, String> params) {
        return Base64.encodeToString(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
