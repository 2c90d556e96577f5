/* Stand-in for the vendor risk-handling SDK: reads the payload of a JSON reply (JsonResultParser). */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import org.json.JSONObject;

public class JsonResultParser {
    /** The reply's "data" member, or null. */
    public static Object parse(JSONObject json, String functionId) {
        return json == null ? null : json.opt("data");
    }
}
