/* Stand-in for the vendor UI kit's toast helper: shows system toasts (centred where asked). */
package com.weltetia.common.widget.toast;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class JDCustomToastUtils {
    public static void showToastInCenter(Activity activity, String msg) {
        showToastInCenter(activity, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastInCenter(Activity activity, String msg, int duration) {
        Toast toast = Toast.makeText(activity, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** mode is the icon (warn or yes); this stand-in shows the text only. */
    public static void showToastInCenter(Activity activity, byte mode, String msg, int duration) {
        showToastInCenter(activity, msg, duration);
    }

    public static void showToastInCenter(Activity activity, int resId, String msg, int duration) {
        showToastInCenter(activity, msg, duration);
    }

    public static void longToast(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    public static void longToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    public static void shortToast(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, String msg, int duration) {
        Toast.makeText(activity, msg, duration).show();
    }
}
