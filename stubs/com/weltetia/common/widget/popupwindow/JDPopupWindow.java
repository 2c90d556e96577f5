/* Stand-in for the vendor UI kit's pop-up list window: a PopupWindow holding a list of item titles. */
package com.weltetia.common.widget.popupwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

public class JDPopupWindow extends PopupWindow {
    private final ListView list;

    public JDPopupWindow(Activity activity) {
        super(new ListView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list = (ListView) getContentView();
    }

    public void addContent(List<ListPopupWindowMoudle> items, AdapterView.OnItemClickListener listener) {
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(listener);
    }

    public void showOrClose(View anchor, int xoff, int yoff) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor, xoff, yoff);
        }
    }
}
