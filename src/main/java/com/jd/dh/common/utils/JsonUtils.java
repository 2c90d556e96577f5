/*
 * Wraps one Gson instance for converting between JSON text, Gson trees, readers and Java objects.
 * getInstance creates the singleton, and its constructor builds the Gson kept in a static field.
 * Every method therefore depends on getInstance having run first.
 */
package com.jd.dh.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    private static JsonUtils sInstance = null;

    private static Gson mGson = null;

    private JsonUtils() {

        mGson = new GsonBuilder().create();

    }

    public static JsonUtils getInstance() {

        if (sInstance == null) {

            synchronized (JsonUtils.class) {

                sInstance = new JsonUtils();

            }
        }

        return sInstance;
    }

    public <T> T fromJson(String str, Class<T> clazz) {

        return mGson.fromJson(str, clazz);

    }

    public <T> T fromJson(JsonElement jsonElement, Class<T> clazz) {

        return mGson.fromJson(jsonElement, clazz);

    }

    /**
     * Only this overload checks its input: an empty string or a null type returns null without
     * reaching Gson.
     */
    public <T> T fromJson(String json, Type type){
        if (TextUtils.isEmpty(json)||type==null){
            return null;
        }

        return mGson.fromJson(json,type);
    }


    public <T> T fromJson(JsonElement jsonElement, Type type) {
        return mGson.fromJson(jsonElement, type);
    }

    public <T> T fromJson(Reader json, Type type) {
        return mGson.fromJson(json, type);
    }

    public <T> T fromJson(Reader reader, Class<T> cls) {

        return mGson.fromJson(reader, cls);

    }

    /**
     * Expects a top-level JSON array and converts each element to cls separately, keeping the
     * order; for example "[{...},{...}]" gives a two-item list. Any other top-level form makes
     * getAsJsonArray throw.
     */
    public <T> List<T> parseJson(String json, Class<T> cls) {

        List<T> list = new ArrayList<T>();

        JsonParser parser = new JsonParser();

        JsonArray array = parser.parse(json).getAsJsonArray();

        for (JsonElement elem : array) {

            list.add(mGson.fromJson(elem, cls));

        }

        return list;
    }

    public JsonObject getEl(String json) {

        JsonParser parser = new JsonParser();

        // getAsJsonObject throws if the parsed root is not a JSON object.
        JsonObject object = parser.parse(json).getAsJsonObject();

        return object;

    }


    public String toJson(Object src) {

        return mGson.toJson(src);

    }


    public String toJson(Object src, Type typeOfSrc) {

        return mGson.toJson(src, typeOfSrc);

    }

}
