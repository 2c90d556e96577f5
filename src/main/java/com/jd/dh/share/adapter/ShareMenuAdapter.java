/*
 * Shows a list of share menu entries in a RecyclerView and reports a tap on an entry through
 * OnShareMenuClickListener. The adapter holds the list and the current listener, and on each bind
 * it hands the holder both the item and that listener. The holder's single click handler reads
 * them at tap time. A listener set after binding reaches already-bound rows only when they are
 * bound again.
 */
package com.jd.dh.share.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.share.R;
import com.jd.dh.share.entities.ShareMenuItem;

import java.util.List;

public class ShareMenuAdapter extends RecyclerView.Adapter<ShareMenuAdapter.ShareMenuViewHolder> {

    /**
     * Used by reference as given; a null list makes getItemCount report 0, so onBindViewHolder is
     * never reached for it.
     */
    private List<ShareMenuItem> shareMenuList;
    private OnShareMenuClickListener menuClickListener;

    public ShareMenuAdapter(List<ShareMenuItem> menuList) {
        this.shareMenuList = menuList;
    }

    @Override
    public ShareMenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.share_dialog_list_item, viewGroup, false);
        return new ShareMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareMenuViewHolder viewHolder, int pos) {
        // The range check skips a position outside the list instead of throwing; e.g. pos 3 on a
        // 3-item list binds nothing and leaves the row's earlier content.
        if (pos >= 0 && pos < shareMenuList.size()) {
            viewHolder.updateShareMenu(shareMenuList.get(pos));
            // Set on every bind because holders are recycled; a holder keeps whatever listener was
            // current at its last bind.
            viewHolder.setMenuClickListener(menuClickListener);
        }
    }

    public void setMenuClickListener(OnShareMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return shareMenuList == null ? 0 : shareMenuList.size();
    }

    static class ShareMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView menuTitleView;
        private ImageView menuIconView;
        private ShareMenuItem menuItem;
        private OnShareMenuClickListener menuClickListener;

        ShareMenuViewHolder(View itemView) {
            super(itemView);
            menuIconView = itemView.findViewById(R.id.iv_share_icon);
            menuTitleView = itemView.findViewById(R.id.tv_share_title);
            // Installed once per holder and reads menuItem and menuClickListener when tapped, so
            // rebinding a recycled holder changes what a tap reports without registering a new
            // handler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuItem != null && menuClickListener != null) {
                        menuClickListener.onShareMenuClick(menuItem);
                    }
                }
            });
        }

        void updateShareMenu(ShareMenuItem item) {
            this.menuItem = item;
            // A null item gives a null drawable and a null title, which clears the row rather than
            // leaving the previous entry's content.
            Drawable iconDrawable = item == null ? null : ContextCompat.getDrawable(itemView.getContext(), item.menuIconRes);
            String title = item == null ? null : itemView.getContext().getString(item.menuTitleRes);
            if (menuTitleView != null) {
                menuTitleView.setText(title);
            }

            if (menuIconView != null) {
                menuIconView.setImageDrawable(iconDrawable);
            }
        }

        void setMenuClickListener(OnShareMenuClickListener listener) {
            this.menuClickListener = listener;
        }
    }

    public interface OnShareMenuClickListener {
        void onShareMenuClick(ShareMenuItem itemData);
    }
}
