package com.belneza.jdf_container_plugin.components.router.internal;

import android.content.Context;

/**
 * Runs before one route opens; true stops the opening.
 */
public interface IJDFRouterInterceptor {
    boolean intercept(Context context, JDFRouterParam param);
}
