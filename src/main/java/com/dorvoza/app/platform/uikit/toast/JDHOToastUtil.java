/*
 * Static facade that forwards each toast request, arguments unchanged, to JDCustomToastUtils,
 * keeping no state of its own.
 */
package com.dorvoza.app.platform.uikit.toast;

import android.app.Activity;

import com.weltetia.common.widget.toast.JDCustomToastUtils;

public class JDHOToastUtil {

    /**
     * Byte constants meant for the mode argument of the byte showToastInCenter overload; their
     * byte type makes Java pick that overload.
     */
    public static final byte MODE_IMAGE_WARN = 0x01; // 警告
    public static final byte MODE_IMAGE_YES = 0x02; // 正确

    public static void showToastInCenter(Activity activity, String msg) {
        JDCustomToastUtils.showToastInCenter(activity, msg);
    }

    public static void showToastInCenter(Activity activity, String msg, int duration) {
        JDCustomToastUtils.showToastInCenter(activity, msg, duration);
    }

    public static void showToastInCenter(Activity activity, byte mode, String msg, int duration) {
        JDCustomToastUtils.showToastInCenter(activity, mode, msg, duration);
    }

    /**
     * An int here takes precedence when the caller passes an int literal, so showToastInCenter(a,
     * 1, msg, d) lands on this resId overload, not the byte mode one.
     */
    public static void showToastInCenter(Activity activity, int resId, String msg, int duration) {
        JDCustomToastUtils.showToastInCenter(activity, resId, msg, duration);
    }

    public static void longToast(Activity activity, int resId) {
        JDCustomToastUtils.longToast(activity, resId);
    }

    public static void longToast(Activity activity, String msg) {
        JDCustomToastUtils.longToast(activity, msg);
    }

    /**
     * Without a duration, showToast maps to the library's shortToast rather than its showToast.
     */
    public static void showToast(Activity activity, int resId) {
        JDCustomToastUtils.shortToast(activity, resId);
    }

    public static void showToast(Activity activity, String msg) {
        JDCustomToastUtils.shortToast(activity, msg);
    }

    public static void showToast(Activity activity, String msg, int duration) {
        JDCustomToastUtils.showToast(activity, msg, duration);
    }
}
