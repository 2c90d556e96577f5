package com.jd.dh.uichat_grid.callback;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the paged grid asks its owner: the items' holders and types, and what a tap or long press does.
 */
public interface JDHPageCallback {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    void onItemClickListener(View view, int position);

    void onItemLongClickListener(View view, int position);

    int getItemViewType(int position);
}
