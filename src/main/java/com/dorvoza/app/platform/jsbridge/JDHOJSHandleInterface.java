/*
 * Declares one hook per page API the bridge offers, plus getBridgeName. Each hook is given the
 * page's method name, its params string and the callback that answers the page. The hooks cover
 * dialogs and toasts, loading state, camera and album, date and time pickers, device facts,
 * key/value storage and a picture viewer. The interface holds no state and needs no order of
 * calls; implementations decide each call on its own.
 */
package com.dorvoza.app.platform.jsbridge;

/**
 * Lets the host take over a bridge call: a true return means the host answers the page itself.
 */
public interface JDHOJSHandleInterface {

    String getBridgeName();

    boolean showAlert(String method, String params, JDHOJSCallback callback);

    boolean showConfirm(String method, String params, JDHOJSCallback callback);

    boolean showLoading(String method, String params, JDHOJSCallback callback);

    boolean hideLoading(String method, String params, JDHOJSCallback callback);

    boolean showToast(String method, String params, JDHOJSCallback callback);

    boolean showCustomToast(String method, String params, JDHOJSCallback callback);

    boolean openCamera(String method, String params, JDHOJSCallback callback);

    boolean openAlbum(String method, String params, JDHOJSCallback callback);

    boolean showDatePicker(String method, String params, JDHOJSCallback callback);

    boolean showTimePicker(String method, String params, JDHOJSCallback callback);

    boolean showDateTimePicker(String method, String params, JDHOJSCallback callback);

    boolean getUUID(String method, String params, JDHOJSCallback callback);

    boolean getNetworkType(String method, String params, JDHOJSCallback callback);

    boolean getWifiStatus(String method, String params, JDHOJSCallback callback);

    boolean getBasicInfo(String method, String params, JDHOJSCallback callback);

    boolean setItem(String method, String params, JDHOJSCallback callback);

    boolean getItem(String method, String params, JDHOJSCallback callback);

    boolean removeItem(String method, String params, JDHOJSCallback callback);

    boolean showPicturesViewer(String method, String params, JDHOJSCallback callback);
}
