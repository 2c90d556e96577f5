/*
 * Declares one request whose arguments come as a Request and whose answer comes later through the
 * NetCallBack, not through a return value.
 */
package com.belneza.jdf_container_plugin.components.network.protocol;

import com.belneza.jdf_container_plugin.components.network.internal.NetCallBack;
import com.belneza.jdf_container_plugin.components.network.internal.Request;

/**
 * Network requests for Flutter pages.
 */
public interface IJDFNetwork {
    void request(Request request, NetCallBack netCallBack);
}
