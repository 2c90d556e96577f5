package com.jd.dh.uichat_list.config;

import com.jd.dh.uichat_list.adapter.JDHChatMessageAdapter;

/**
 * What JDHChatListView.initList needs: which pulls are allowed, how rows are made and who hears
 * about scrolling and pulling down.
 */
public class Container {
    public boolean canPullUp;
    public boolean canDropDown;
    public JDHChatMessageAdapter.JDHChatMessageAdapterCallback adapterCallback;
    public OnListScrollListener onListScrollListener;
    public OnListDropDownListener onListDropDownListener;
}
