package com.belneza.jdf_container_plugin.components.router.internal;

/**
 * Replaces a route by the address its settings' downgrade map gives.
 */
public class DowngradeInterceptor {
    public interface CallBack {
        void onDowngrade(JDFRouterParam param, String downgradeUrl);
    }
}
