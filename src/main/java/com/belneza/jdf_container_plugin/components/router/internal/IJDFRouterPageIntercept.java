package com.belneza.jdf_container_plugin.components.router.internal;

import android.content.Context;

/**
 * A native route opened by code instead of an Activity class.
 */
public interface IJDFRouterPageIntercept {
    boolean openPage(Context context, JDFRouterParam param);
}
