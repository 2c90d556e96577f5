/*
 * Snap distances come from the layout manager's own offset, not from child positions, so the
 * target view only signals that a snap should happen. Other layout managers get a zero distance
 * and no fling handling.
 */
package com.jd.dh.uichat_grid.manager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a paged grid to whole pages: after a drag to the nearest page, after a fling one page on.
 */
public class JDHGridSnapHelper extends SnapHelper {
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Stored before the super call so that onFling can reach the layout manager and the fling
        // threshold.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Velocity 0 asks for the nearest page; targetView is not used.
        int dx = layoutManager instanceof JDHGridLayoutManager ? ((JDHGridLayoutManager) layoutManager).distanceToPage(0) : 0;
        return new int[]{dx, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Any attached child serves as the snap view; null when empty means no snap.
        return layoutManager.getChildCount() > 0 ? layoutManager.getChildAt(0) : null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // No target position is given, because onFling below handles flings itself.
        return RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager lm = recyclerView == null ? null : recyclerView.getLayoutManager();
        // A slow fling returns false, so RecyclerView runs its own fling, and the nearest-page
        // snap settles it.
        if (!(lm instanceof JDHGridLayoutManager) || Math.abs(velocityX) < recyclerView.getMinFlingVelocity()) {
            return false;
        }
        // Scrolls the full distance to the page in the fling's direction; returning true tells
        // RecyclerView the fling is handled.
        recyclerView.smoothScrollBy(((JDHGridLayoutManager) lm).distanceToPage(velocityX), 0);
        return true;
    }
}
