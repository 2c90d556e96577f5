/*
 * Watches every global layout of the activity's decor view and compares the visible frame height
 * with the last height recorded. A drop of more than 200 pixels is reported as the keyboard
 * showing, and a rise of more than 200 as it hiding, each with the size of the change.
 */
package com.jd.lib.comwv;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard shows or hides, from the visible height of the window.
 */
public class SoftKeyBoardListener {
    /**
     * The last visible height recorded, zero until the first layout sets it.
     */
    private int visibleHeight;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        final SoftKeyBoardListener state = new SoftKeyBoardListener();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            // The first layout only records the baseline. Example: with a baseline of 1800 and a
            // new height of 1000, keyBoardShow(800) is called and the baseline becomes 1000; a
            // later 1800 gives keyBoardHide(800). A change of 200 or less leaves the baseline as
            // it was.
            if (state.visibleHeight == 0) {
                state.visibleHeight = height;
            } else if (state.visibleHeight - height > 200) {
                listener.keyBoardShow(state.visibleHeight - height);
                state.visibleHeight = height;
            } else if (height - state.visibleHeight > 200) {
                listener.keyBoardHide(height - state.visibleHeight);
                state.visibleHeight = height;
            }
        });
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
