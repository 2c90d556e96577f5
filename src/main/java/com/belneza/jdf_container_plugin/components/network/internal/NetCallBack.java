package com.belneza.jdf_container_plugin.components.network.internal;

/**
 * The answer to a network request from Flutter.
 */
public interface NetCallBack {
    void onSuccess(Object response);

    void onError(String message);
}
