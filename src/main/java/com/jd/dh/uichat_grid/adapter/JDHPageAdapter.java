/*
 * Adapts a list to a RecyclerView while leaving view types, holder creation and binding to a
 * JDHPageCallback. Each bound row forwards clicks and long clicks to the callback with the
 * holder's position at the moment of the tap. The refresh, clear, remove and update methods change
 * the data or the display and then send the matching change notification.
 */
package com.jd.dh.uichat_grid.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.uichat_grid.callback.JDHPageCallback;

import java.util.List;

/**
 * 列表数据适配器
 */
public class JDHPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and changed in place by clearDataList and removeData, so it must be a mutable list.
     */
    public List<?> dataList;
    private JDHPageCallback callback;

    public JDHPageAdapter(List<?> dataList, JDHPageCallback callback) {
        this.dataList = dataList;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unlike onBindViewHolder, this has no null check, so the callback is required for
        // creating holders and for view types.
        return callback.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 点击事件
        holder.itemView.setTag(position);
        // The click handlers report the holder's current adapter position at the time of the click.
        if (callback != null){
            // The row tag keeps the position from bind time. That position can be stale after
            // removals, which is why the listeners read getAdapterPosition instead.
            callback.onBindViewHolder(holder,position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (callback!=null && pos != RecyclerView.NO_POSITION){
                    callback.onItemClickListener(view, pos);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int pos = holder.getAdapterPosition();
                if (callback!=null && pos != RecyclerView.NO_POSITION){
                    callback.onItemLongClickListener(view, pos);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return callback.getItemViewType(position);
    }

    public void refreshDataList(List<?> list) {
        // A null list is ignored and the current list is kept.
        if (list == null) {
            return;
        }
        this.dataList = list;
        // 这个方法一定要写，不然不会自动刷新。
        this.notifyDataSetChanged();
    }

    public void clearDataList() {
        // Clears the shared list object itself, so any caller holding the same list sees it
        // emptied.
        dataList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 根据位置删除子项
     */
    public boolean removeData(int position) {
        boolean ifRemove = false;
        // List.remove(int) returns the removed element. The method reports true and notifies only
        // when that element is non-null. An index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        if(null != dataList.remove(position)){
            ifRemove = true;
            notifyItemRemoved(position);
        }
        return ifRemove;
    }

    /**
     * 刷新指定位置的子项
     */
    public void updateData(int position) {
         // Out-of-range positions are ignored: with three items, position 3 does nothing.
         if(position >= 0 && position < dataList.size()){
            notifyItemChanged(position);
         }
    }

}
