package com.belneza.jdf_container_plugin.container;

/**
 * Called once when the container is initialised; components are registered here.
 */
public interface IJDFContainerLifeCycle {
    void onRegister();
}
