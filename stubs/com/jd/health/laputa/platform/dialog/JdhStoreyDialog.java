/* Stand-in for the vendor home-page platform's floor dialog (Laputa): a plain dialog with a clear window, shown at a share of the screen width. */
package com.jd.health.laputa.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

public class JdhStoreyDialog extends Dialog {
    private boolean full;
    public JdhStoreyDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
        if (full) setFullScreen(true);
    }

    public void showWidthPercent(float percent) {
        show();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout((int) (width * percent), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Full screen: the window fills the screen. */
    public void setFullScreen(boolean full) {
        this.full = full;
        if (full && isShowing()) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setDimAmount(float amount) {
        getWindow().setDimAmount(amount);
    }

    /** The dialog's confirming (or closing) view was tapped: it closes. */
    public void setOkClick(android.view.View view) {
        dismiss();
    }
}
