package com.belneza.jdf_container_plugin.components.router.internal;

/**
 * Told when a route is replaced by its downgrade address.
 */
public interface IJDFRouterDowngradeListener {
    void onDowngrade(JDFRouterParam param, String downgradeUrl);
}
