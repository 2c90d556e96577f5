package com.belneza.jdf_container_plugin.components.network.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * A network request from Flutter: its arguments by name.
 */
public class Request {
    private final Map<String, Object> params;

    public Request(Map<String, Object> params) {
        this.params = params != null ? params : new HashMap<String, Object>();
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
