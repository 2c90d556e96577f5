package com.belneza.jdf_container_plugin.container;

/**
 * The container; JDFContainer is its static implementation.
 */
public interface IJDFContainer {
}
