/*
 * All placement comes from one horizontal offset, offsetX, measured in pixels from the start of
 * page 0. Each layout or scroll recycles every child and adds back only those overlapping the
 * visible width. The listener hears only when the page count or the nearest page actually changes.
 * The package-private distanceToPage lets JDHGridSnapHelper settle scrolling on whole pages.
 */
package com.jd.dh.uichat_grid.manager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages side by side, rows x columns per page (row by row), and scrolls
 * horizontally. It reports the page count and the page in view (0-based). Each item is a column
 * wide; its height is the child height if set, else the space above the indicator shared by the rows.
 */
public class JDHGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Both fields below start at -1, so the first layout always reports both the page count and
     * the page.
     */
    public interface PageListener {
        void onPageSizeChanged(int pageCount);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private PageListener pageListener;
    /**
     * Fixed item height in px; 0 or less makes the rows share the available height.
     */
    private int childHeight;
    private int indicatorHeight;
    private boolean autoChangeHeight;
    /**
     * Scroll position in px from the left of page 0; layout bounds it from above, and scrolling
     * bounds it on both sides.
     */
    private int offsetX;
    private int pageCount = -1;
    private int page = -1;

    /** orientation: 1 is horizontal paging, the only one used. */
    public JDHGridLayoutManager(int rows, int columns, int orientation) {
        // Values below 1 become 1, so the per-page count is never zero in the divisions below.
        this.rows = Math.max(rows, 1);
        this.columns = Math.max(columns, 1);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
        // A new height changes the item size, so a new layout pass is requested.
        requestLayout();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        requestLayout();
    }

    public void setAutoChangeHeight(boolean autoChangeHeight) {
        this.autoChangeHeight = autoChangeHeight;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children default to WRAP_CONTENT; fill overwrites the width and height with the cell
        // size anyway.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int itemHeight() {
        if (childHeight > 0) {
            return childHeight;
        }
        // For example, height 400, no padding, indicator 40 and 2 rows give 180 per row; a
        // negative remainder becomes 0.
        return Math.max((getHeight() - getPaddingTop() - getPaddingBottom() - indicatorHeight) / rows, 0);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (autoChangeHeight && childHeight > 0) {
            // With auto height, the view sizes itself to its rows; for example, childHeight 90, 2
            // rows, indicator 40 and no padding measure 220 tall, with the width taken from the
            // spec.
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), childHeight * rows + indicatorHeight + getPaddingTop() + getPaddingBottom());
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure off, RecyclerView calls the onMeasure above.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = getItemCount();
        // Ceiling division: for example, 17 items at 2x4 give 3 pages, and 0 items give 0 pages.
        int pages = (count + rows * columns - 1) / (rows * columns);
        if (pages != pageCount) {
            pageCount = pages;
            if (pageListener != null) {
                pageListener.onPageSizeChanged(pages);
            }
        }
        // Shrinking data can leave offsetX beyond the last page, so it is pulled back; with 0 or 1
        // page it becomes 0.
        offsetX = Math.min(offsetX, Math.max(0, (pages - 1) * pageWidth()));
        fill(recycler);
        selectPage();
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every pass starts from scratch: views are recycled, then fetched again for the visible
        // positions.
        removeAndRecycleAllViews(recycler);
        int width = pageWidth();
        // Before the first measure the width is 0, so nothing is laid out.
        if (width <= 0) {
            return;
        }
        // Integer division can leave a few pixels unused on each page; for example, 1000 / 3 gives
        // 333 and leaves 1.
        int itemWidth = width / columns, itemHeight = itemHeight();
        int perPage = rows * columns;
        for (int i = 0; i < getItemCount(); i++) {
            int p = i / perPage, inPage = i % perPage;
            // For example, width 1000, 4 columns, 8 per page and offsetX 0: item 13 is page 1,
            // slot 5, column 1, row 1, so left is 1250, which lies off screen and is skipped.
            int left = getPaddingLeft() + p * width + (inPage % columns) * itemWidth - offsetX;
            // Only children that overlap the view's full width are created and attached.
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            int top = getPaddingTop() + (inPage / columns) * itemHeight;
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            // The exact specs force the cell size, whatever the item layout asks for.
            child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The limit is the left edge of the last page; for example, with max 2000, offsetX 1900
        // and dx 300, only 100 is consumed, and RecyclerView treats the rest as unconsumed.
        int max = Math.max(0, (pageCount - 1) * pageWidth());
        int consumed = Math.max(-offsetX, Math.min(dx, max - offsetX));
        offsetX += consumed;
        // Rebuilt on every scroll step, because the visible set changes with the offset.
        fill(recycler);
        selectPage();
        return consumed;
    }

    private void selectPage() {
        int width = pageWidth();
        // Nearest page by rounding: with width 1000, offsetX 1499 is page 1 and 1500 is page 2.
        int p = width <= 0 ? 0 : (offsetX + width / 2) / width;
        if (p != page) {
            page = p;
            if (pageListener != null) {
                pageListener.onPageSelect(p);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        int width = pageWidth();
        // Jumps to the page that contains the position; for example, position 9 at 2x4 with width
        // 1000 sets offsetX to 1000, and the next layout clamps it.
        offsetX = position / (rows * columns) * width;
        requestLayout();
    }

    /** Distance from the current offset to the page nearest in the fling's direction (0 if none). */
    int distanceToPage(int velocityX) {
        int width = pageWidth();
        if (width <= 0) {
            return 0;
        }
        // For example, with width 1000 and offsetX 1300: a positive velocity targets page 2
        // (+700), a negative one page 1 (-300), and zero the nearest page, 1 (-300).
        int target = velocityX > 0 ? offsetX / width + 1 : velocityX < 0 ? offsetX / width : (offsetX + width / 2) / width;
        // Clamped to real pages; before any pages exist, the lower bound makes the target 0.
        target = Math.max(0, Math.min(target, pageCount - 1));
        return target * width - offsetX;
    }

    int getOffsetX() {
        return offsetX;
    }
}
