/*
 * Declares a toast from text with background and text resource ids, and a custom toast from xml.
 */
package com.belneza.jdf_container_plugin.components.toast.protocol;

/**
 * Toasts for Flutter pages.
 */
public interface IJDFToast {
    void showToast(String text, int bgResId, int textResId);

    void showCustomToast(String xml, int defaultDuration, int gravity);
}
