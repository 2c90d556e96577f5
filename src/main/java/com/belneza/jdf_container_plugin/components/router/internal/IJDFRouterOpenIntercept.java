package com.belneza.jdf_container_plugin.components.router.internal;

import android.content.Context;

/**
 * Runs before any route opens; true stops the opening.
 */
public interface IJDFRouterOpenIntercept {
    boolean intercept(Context context, JDFRouterParam param);
}
