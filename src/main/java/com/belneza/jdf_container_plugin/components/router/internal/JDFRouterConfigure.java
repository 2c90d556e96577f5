package com.belneza.jdf_container_plugin.components.router.internal;

/**
 * The interceptors bound to one page.
 */
public class JDFRouterConfigure {
    public String url;
    public IJDFRouterInterceptor[] interceptors;
}
