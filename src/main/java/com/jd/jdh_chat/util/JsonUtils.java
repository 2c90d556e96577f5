/*
 * Holds one lazily created Gson behind a singleton, and all of the fromJson and toJson overloads
 * delegate to it. It reads and writes only fields marked @Expose, writes whole-number Doubles as
 * integers and adds the adapters from CommonJsonAdapterFactory. Only the fromJson overload that
 * takes a String and a Class catches exceptions, returning null; the others let Gson's exceptions
 * reach the caller.
 */
package com.jd.jdh_chat.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Json 解析
 */
public class JsonUtils {

    private final static String TAG = JsonUtils.class.getSimpleName();

    /**
     * volatile lets double-checked locking hand other threads a fully built instance.
     */
    private static volatile JsonUtils sInstance;
    public static JsonUtils getInstance() {
        if (sInstance == null) {
            synchronized (JsonUtils.class) {
                if (sInstance == null) {
                    sInstance = new JsonUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static, but assigned in the private constructor, so it is set only once getInstance has run.
     */
    private static Gson mGson;
    private JsonUtils() {
        mGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
            @Override
            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                // 整数值的 Double 按 Long 输出
                if (src != null && src == src.longValue()) {
                    return new JsonPrimitive(src.longValue());
                }
                return new JsonPrimitive(src);
            }
        })
        .registerTypeAdapterFactory(new CommonJsonAdapterFactory())
        .create();
    }

    /**
     * gson中的通用方法
     */
    public <T> T fromJson(String jsonStr, Class<T> clazz) {
        T t = null;
        try {
            // Malformed JSON is printed and turned into null.
            t = mGson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public <T> T fromJson(Reader reader, Class<T> clazz) {
        T t;
        t = mGson.fromJson(reader, clazz);
        return t;
    }

    public <T> T fromJson(String jsonStr, Type typeOfT) {
        T t = null;
        t = mGson.fromJson(jsonStr, typeOfT);
        return t;
    }

    public <T> T fromJson(JsonElement jsonElement, Class<T> clazz) {
        T t = null;
        t = mGson.fromJson(jsonElement, clazz);
        return t;
    }

    public <T> T fromJson(JsonElement jsonElement, Type type) {
        T t = null;
        t = mGson.fromJson(jsonElement, type);
        return t;
    }

    public <T> T fromJson(Reader reader, Type typeOfT) {
        T t;
        t = mGson.fromJson(reader, typeOfT);
        return t;
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }

    public JsonObject getEl(String jsonStr) {
        // Throws when the top level is not an object; for example, "[1]" gives
        // IllegalStateException.
        return new JsonParser().parse(jsonStr).getAsJsonObject();
    }

    public String toJson(Object src, Type typeOfSrc) {
        return mGson.toJson(src, typeOfSrc);
    }
}
