/*
 * Shows and hides the soft keyboard through InputMethodManager, and rejects clicks that come too
 * close together. The show and hide helpers that take a View post their work onto that view's
 * message queue; the other two act at once. Both click checks share one static timestamp.
 */
package com.jd.dh.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

public class KeyBoardUtils {

    /**
     * Time in ms of the last accepted click. It starts at 0, so the first check always passes.
     */
    private static long lastClickTime;

    public static void showKeyBorad(final Context context, final View view) {
        // Runs after 100 ms on the view's thread, focusing the view before asking the input method
        // to show with SHOW_IMPLICIT.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // get focus
                view.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    public static void hideKeyboard(final Context context, final View view, final MaterialDialog dialog) {
        view.post(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Uses the dialog's focused view, or the dialog's root view if nothing has
                    // focus, for the window token. A null token means the view is not attached,
                    // and nothing is hidden.
                    View currentView = dialog.getCurrentFocus();
                    if (currentView == null) {
                        currentView = dialog.getView();
                    }
                    IBinder windowToken = currentView.getWindowToken();
                    if (windowToken != null) {
                        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                    }
                }
            }
        });
    }


    /**
     * 打开软键盘
     */
    public static void openSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyboard(Context mContext) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            // The context must be an Activity or the cast throws; nothing is hidden when no view
            // in it has focus.
            if (((Activity) mContext).getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(((Activity) mContext)
                        .getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 是否快速点击
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        // A rejected click does not update lastClickTime, so a burst is measured from the last
        // accepted click. For example, 1000 ms is accepted, 1300 is rejected, and 1600 is accepted
        // (diff 600). A diff of 0, or a negative one after the clock moves back, also counts as
        // accepted.
        if (0 < diff && diff < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 是否快速点击
     *
     * @return
     */
    public static boolean isFastDoubleClick(int time) {
        // Same rule with a window in ms chosen by the caller. It shares lastClickTime with the
        // no-argument check, so mixing the two throttles across both.
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        if (0 < diff && diff < time) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
