/* Stand-in for the vendor home-page platform (Laputa): even gaps between grid items (horizontal, vertical, outer; pixels). */
package com.jd.health.laputa.platform.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal, vertical, edge;

    public GridDividerItemDecoration(int horizontal, int vertical, int edge) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect out, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        out.set(horizontal / 2 + edge, vertical / 2, horizontal / 2 + edge, vertical / 2);
    }
}
