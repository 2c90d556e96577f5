/*
 * Builds a non-cancelable privacy policy dialog from an inflated custom layout and exposes its
 * views and the Dialog as public fields, so the caller attaches handlers to the agree and disagree
 * views and shows the dialog itself.
 */
package com.jd.dh.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jd.dh.common.R;

/**
 * 隐私政策弹窗
 */
public class PrivacyPolicyDialog {

    public TextView titleTv;
    public TextView contentTv;
    public TextView disagree;
    public TextView agree;
    public Dialog dialog;

    /**
     * Back presses and outside taps do not close it; the window background is set to a shaped
     * drawable, and the title and content are filled in before the dialog is returned unshown.
     */
    public PrivacyPolicyDialog(Context context, String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_privacy, null);
        dialog = new AlertDialog.Builder(context).setView(view)
                .setCancelable(false)
                .create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_fff_corner_10dp);
        titleTv = view.findViewById(R.id.dialog_custom_privacy_title);
        titleTv.setText(title);
        contentTv = view.findViewById(R.id.dialog_custom_privacy_content);
        contentTv.setText(content);
        disagree = view.findViewById(R.id.dialog_custom_disagree_tv);
        agree = view.findViewById(R.id.dialog_custom_agree_tv);
        dialog.setCanceledOnTouchOutside(false);
    }
}
