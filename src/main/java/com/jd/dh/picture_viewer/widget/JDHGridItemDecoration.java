/*
 * Gives every grid cell the same inset on all four sides, so neighbouring insets add up to the
 * gap.
 */
package com.jd.dh.picture_viewer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of 2dp between the cells of the chooser's grid.
 */
public class JDHGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public JDHGridItemDecoration(Context context) {
        // 2dp converted to pixels and truncated; for example, density 2.75 gives 5px.
        space = (int) (context.getResources().getDisplayMetrics().density * 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Half the gap on each side; an odd value loses a pixel, for example 5 gives 2 per side
        // and 4 between cells.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
