package com.belneza.jdf_container_plugin.container;

import android.content.Context;

/**
 * A component registered in the container; init receives the container's context.
 */
public interface IJDFComponent {
    void init(Context context);
}
