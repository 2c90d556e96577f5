/*
 * Forwards toast requests to the component registered under "jdtoast" and does nothing when
 * JDFContainer has none.
 */
package com.belneza.jdf_container_plugin.components.toast.api;

import com.belneza.jdf_container_plugin.components.toast.protocol.IJDFToast;
import com.belneza.jdf_container_plugin.container.JDFContainer;

public class JDFToastHelper {

    private static IJDFToast getToastComponent() {
        return (IJDFToast) JDFContainer.getComponent("jdtoast");
    }

    /**
     * 提示动作调用
     */
    public static void showToast(String text, int bgResId, int textResId) {
        if (getToastComponent() != null) {
            getToastComponent().showToast(text, bgResId, textResId);
        }
    }

    /**
     * 自定义toast携带参数调用
     */
    public static void showCustomToast(String xml, int defaultDuration, int gravity) {
        // xml, defaultDuration and gravity go to the component unchanged, and this helper neither
        // reads nor checks them.
        if (getToastComponent() != null) {
            getToastComponent().showCustomToast(xml, defaultDuration, gravity);
        }
    }
}
