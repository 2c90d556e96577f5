package com.belneza.jdf_container_plugin.components.router.internal;

/**
 * Told once the Flutter engine is ready.
 */
public interface IJDFRouterReadyListener {
    void onReady();
}
