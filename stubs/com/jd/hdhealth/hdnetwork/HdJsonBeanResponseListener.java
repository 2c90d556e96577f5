/* Stand-in for the vendor health network library: a listener that gets the whole answer parsed with Gson as T. */
package com.jd.hdhealth.hdnetwork;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HdJsonBeanResponseListener<T> extends HdResponseListener {
    public abstract void onSuccess(T bean);

    /** An empty answer. */
    public void onNoData() {
    }

    @Override
    public void deliver(String body) {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T bean;
        try {
            bean = new Gson().fromJson(body, t);
        } catch (RuntimeException e) {
            onFailed(new NetErrorException(e));
            return;
        }
        if (bean == null) onNoData();
        else onSuccess(bean);
    }
}
