/*
 * Builds a new horizontal row of text items on each show call and wraps it in a focusable,
 * outside-touchable PopupWindow. The row is measured unconstrained so that location can centre it
 * over the anchor and rest its bottom edge on the anchor's top. updateLocation reuses that
 * measurement to follow a moving anchor. Only the most recently shown window is kept.
 */
package com.jd.jdh_chat.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.jdh_chat.ui.entry.JDHPopupMenuItem;
import com.jd.jdh_chat.util.JDHChatDeviceUtils;

import java.util.List;

/**
 * A message's long-press menu: a dark row of items shown above the message; a tap reports the item
 * and closes the menu.
 */
public class JDHPopupList {

    public interface PopupListListener {
        void onPopupListClick(JDHPopupMenuItem item);
    }

    private final Context context;
    /**
     * Replaced on each show, so isShowing and updateLocation refer to the latest menu only.
     */
    private PopupWindow popupWindow;

    public JDHPopupList(Context context) {
        this.context = context;
    }

    public void showPopupListWindow(View anchor, List<JDHPopupMenuItem> items, final PopupListListener listener) {
        LinearLayout row = new LinearLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6333333"));
        bg.setCornerRadius(JDHChatDeviceUtils.dp2px(6));
        row.setBackground(bg);
        int pad = JDHChatDeviceUtils.dp2px(12);
        for (final JDHPopupMenuItem item : items) {
            TextView tv = new TextView(context);
            tv.setText(item.getText());
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            // Dismisses first, then reports the item; with a null listener the tap just closes the
            // menu.
            tv.setOnClickListener(v -> {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onPopupListClick(item);
                }
            });
            row.addView(tv);
        }
        popupWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Measured before showing so that location has a real size; unmeasured views report 0
        // width and height.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] xy = location(anchor, row);
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, xy[0], xy[1]);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Moves the open menu along with its anchor. */
    public void updateLocation(View anchor) {
        if (isShowing()) {
            int[] xy = location(anchor, popupWindow.getContentView());
            // -1 keeps the current width and height.
            popupWindow.update(xy[0], xy[1], -1, -1);
        }
    }

    private static int[] location(View anchor, View content) {
        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);
        // Example: an anchor at x 100 that is 200 wide, with a menu 120 wide, gives 100 + 40 =
        // 140. An anchor narrower than the menu gives a negative offset.
        xy[0] += (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // Moves up by the menu's height so its bottom sits on the anchor's top edge.
        xy[1] -= content.getMeasuredHeight();
        return xy;
    }
}
