/*
 * Stand-in for the vendor health network library: a listener for the gateway's common answer
 * {"code", "data"}: "data" parsed with Gson as T goes to onSuccessData, a missing "data" to
 * onNoData, an unreadable body to onFailed.
 */
package com.jd.hdhealth.hdnetwork;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HdJsonCommonResponseListener<T> extends HdResponseListener {
    public abstract void onNoData();

    protected abstract void onSuccessData(T data);

    @Override
    public void deliver(String body) {
        JsonElement data;
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            data = o.get("data");
        } catch (RuntimeException e) {
            onFailed(new NetErrorException(e));
            return;
        }
        if (data == null || data.isJsonNull()) {
            onNoData();
            return;
        }
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        onSuccessData(new Gson().<T>fromJson(data, t));
    }
}
