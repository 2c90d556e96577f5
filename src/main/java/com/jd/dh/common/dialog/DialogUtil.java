/*
 * Builds loading dialogs in the common_CustomProgressDialog style without showing them; the caller
 * shows and dismisses them.
 */
package com.jd.dh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.dh.common.R;

/**
 * Loading dialogs: a spinner with an optional message on a dark panel, or the spinner alone.
 */
public class DialogUtil {
    public static Dialog createRequestDialog(Activity activity, String msg) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // 16dp in pixels: at density 2.0 that is 32px on each side, and the cast drops any
        // fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        // ARGB: black with alpha 0xCC, about 80% opaque.
        panel.setBackgroundColor(0xCC000000);
        panel.addView(new ProgressBar(activity));
        // A null message leaves the spinner alone on the panel, while an empty one still adds an
        // empty text view.
        if (msg != null) {
            TextView text = new TextView(activity);
            text.setText(msg);
            text.setTextColor(Color.WHITE);
            panel.addView(text);
        }
        Dialog dialog = new Dialog(activity, R.style.common_CustomProgressDialog);
        dialog.setContentView(panel);
        return dialog;
    }

    public static Dialog createRequestDialogNoBackground(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.common_CustomProgressDialog);
        // The bare spinner, with no panel behind it.
        dialog.setContentView(new ProgressBar(activity));
        return dialog;
    }
}
