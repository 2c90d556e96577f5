package com.jd.dh.picture_viewer.adapter.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder that looks each child view up once and keeps it by id.
 */
public class JDHPictureViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public JDHPictureViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setOnItemViewClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    /**
     * The callers pass drawable ids, so the resource becomes the view's background.
     */
    public void setBackgroundColorRes(int id, int res) {
        getView(id).setBackgroundResource(res);
    }
}
