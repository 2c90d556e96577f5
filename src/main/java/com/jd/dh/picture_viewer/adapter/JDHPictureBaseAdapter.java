/*
 * Generic base adapter: subclasses implement onBindData, and this class inflates the views and
 * hands each position's item to the bind hooks. The list is held by reference, so a subclass that
 * changes mList must also call a RecyclerView notify method for the change to show. Subclasses
 * choose view types by overriding getItemViewType; this class leaves every item at the default
 * type 0.
 */
package com.jd.dh.picture_viewer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.picture_viewer.adapter.holder.JDHPictureViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with one holder type: view type 0 inflates the first layout, view type 1
 * the second. Full binds go to onBindData, partial ones (with payloads) to payloads.
 */
public abstract class JDHPictureBaseAdapter<T> extends RecyclerView.Adapter<JDHPictureViewHolder> {
    protected Context mContext;
    protected List<T> mList;
    private final int layoutRes;
    private final int layoutResForViewType1;

    public JDHPictureBaseAdapter(Context context, List<T> list, int layoutRes, int layoutResForViewType1) {
        this.mContext = context;
        // A null list becomes an empty one, so getItemCount and get never meet null; a non-null
        // list is kept as given, not copied.
        this.mList = list == null ? new ArrayList<>() : list;
        this.layoutRes = layoutRes;
        this.layoutResForViewType1 = layoutResForViewType1;
    }

    @NonNull
    @Override
    public JDHPictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1, including 0 or types a subclass adds, falls back to the
        // first layout.
        View view = LayoutInflater.from(mContext).inflate(viewType == 1 ? layoutResForViewType1 : layoutRes, parent, false);
        return new JDHPictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JDHPictureViewHolder holder, int position) {
        onBindData(holder, position, mList.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull JDHPictureViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so it goes through the plain overload to
        // onBindData.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            payloads(holder, position, mList.get(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected abstract void onBindData(JDHPictureViewHolder viewHolder, int position, T item);

    /**
     * By default a partial bind ignores the payloads and rebinds the whole item; subclasses
     * override it to update only what changed.
     */
    protected void payloads(JDHPictureViewHolder viewHolder, int position, T item, List<Object> payloads) {
        onBindData(viewHolder, position, item);
    }
}
