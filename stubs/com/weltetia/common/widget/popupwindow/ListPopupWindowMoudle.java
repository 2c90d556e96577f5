/* Stand-in for the vendor UI kit's pop-up list item: icon url, title, selected flag and badge count. */
package com.weltetia.common.widget.popupwindow;

public class ListPopupWindowMoudle {
    final String icon;
    final String title;
    final boolean selected;
    final int count;

    public ListPopupWindowMoudle(String icon, String title, boolean selected, int count) {
        this.icon = icon;
        this.title = title;
        this.selected = selected;
        this.count = count;
    }

    @Override
    public String toString() {
        return title;
    }
}
