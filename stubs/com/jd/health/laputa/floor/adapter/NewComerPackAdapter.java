/*
 * Stand-in for the vendor home-page platform's floors (Laputa): the new-comer pack's gift list
 * (title and quota of each gift), with header and footer views around it; a tap on a gift opens
 * the pack's link.
 */
package com.jd.health.laputa.floor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.health.laputa.floor.R;
import com.jd.health.laputa.floor.bean.NewComerPackStyle;
import com.jd.health.laputa.floor.bean.NewGiftItemData;
import com.jd.health.laputa.platform.bean.JumpData;
import com.jd.health.laputa.platform.utils.LaputaInflaterUtils;
import com.jd.health.laputa.platform.utils.LaputaJumpUtils;
import com.jd.health.laputa.platform.utils.LaputaTextViewManager;

import java.util.ArrayList;
import java.util.List;

public class NewComerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0, HEADER = 1, FOOTER = 2;
    private final List<NewGiftItemData> items = new ArrayList<>();
    private LinearLayout header, footer;
    private NewComerPackStyle.ContentBean style;
    private JumpData jumpData;

    public NewComerPackAdapter(List<NewGiftItemData> data) {
        if (data != null) items.addAll(data);
    }

    public void setNewData(List<NewGiftItemData> data, NewComerPackStyle.ContentBean style, boolean inDialog, JumpData jumpData) {
        items.clear();
        if (data != null) items.addAll(data);
        this.style = style;
        this.jumpData = jumpData;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (header == null) header = new LinearLayout(view.getContext());
        header.addView(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        addFooterView(view, -1, LinearLayout.VERTICAL);
    }

    public void addFooterView(View view, int index, int orientation) {
        if (footer == null) footer = new LinearLayout(view.getContext());
        footer.setOrientation(orientation);
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        footer.addView(view, index < 0 ? footer.getChildCount() : index);
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() {
        return footer == null || footer.getChildCount() == 0 ? 0 : 1;
    }

    public void removeAllFooterView() {
        if (footer != null) footer.removeAllViews();
        notifyDataSetChanged();
    }

    private int headers() {
        return header == null || header.getChildCount() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headers() + items.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers()) return HEADER;
        return position - headers() < items.size() ? ITEM : FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == HEADER ? header : viewType == FOOTER ? footer
                : LaputaInflaterUtils.inflate(parent.getContext(), R.layout.laputafloor_item_new_gift, null);
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != ITEM) return;
        NewGiftItemData item = items.get(position - headers());
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        TextView quota = holder.itemView.findViewById(R.id.tv_desc);
        NewComerPackStyle.ContentBean.EquityBean equity = style == null ? null : style.equity;
        new LaputaTextViewManager(title).setTextViewData(equity == null ? null : equity.name, null).setTextNotNull(item.mainTitle);
        new LaputaTextViewManager(quota).setTextViewData(equity == null ? null : equity.number, null).setTextNotNull(item.quota);
        holder.itemView.setOnClickListener(v -> LaputaJumpUtils.setClick(v.getContext(), null, jumpData, null));
    }
}
