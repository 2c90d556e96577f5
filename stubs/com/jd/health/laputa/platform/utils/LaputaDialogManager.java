/*
 * Stand-in for the vendor home-page platform's pop-up manager (Laputa): closes a page's pop-up on
 * request and records which pages' pop-ups were dismissed or cancelled.
 */
package com.jd.health.laputa.platform.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LaputaDialogManager {
    public final List<String> dismissedPages = Collections.synchronizedList(new ArrayList<>());
    public final List<String> cancelledPages = Collections.synchronizedList(new ArrayList<>());
    private Dialog dismissing;

    /** The page's pop-up was closed (it is dismissed here if still showing). */
    public void dialogDismiss(Dialog dialog, String pageId) {
        dismissedPages.add(pageId);
        if (dialog != null && dialog != dismissing && dialog.isShowing()) {
            dismissing = dialog;
            try {
                dialog.dismiss();
            } finally {
                dismissing = null;
            }
        }
    }

    /** The page's pop-up will not be shown. */
    public void dialogCancel(String pageId) {
        cancelledPages.add(pageId);
    }
}
