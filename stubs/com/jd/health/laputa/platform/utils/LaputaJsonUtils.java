/* Stand-in for the vendor home-page platform (Laputa): JSON text to a bean, null when it does not parse. */
package com.jd.health.laputa.platform.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class LaputaJsonUtils {
    public static <T> T parseObject(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
