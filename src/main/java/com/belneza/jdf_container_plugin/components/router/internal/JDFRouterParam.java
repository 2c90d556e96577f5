package com.belneza.jdf_container_plugin.components.router.internal;

import java.util.Map;

/**
 * A page the router is asked to open.
 */
public class JDFRouterParam {
    public String url;
    public Map params;
    public int requestCode;

    public JDFRouterParam(String url, Map params, int requestCode) {
        this.url = url;
        this.params = params;
        this.requestCode = requestCode;
    }
}
