package com.jd.dh.uichat_list.config;

/**
 * The list was pulled down at its top: older messages are wanted. The owner answers with
 * JDHChatListView.addFrontData or onDropDownFinish.
 */
public interface OnListDropDownListener {
    void onDropDown();
}
