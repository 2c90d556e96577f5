/*
 * Pages through a list of JDHMedia in a pager that stays hidden until show is given a non-empty
 * list. show builds a fresh JDHPreviewAdapter over that list, passes it the stored click listener,
 * opens at a clamped index and makes the pager visible; the same list then backs getCurrentImage
 * and getTotalCount.
 */
package com.jd.dh.picture_viewer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.jd.dh.picture_viewer.adapter.JDHPreviewAdapter;
import com.jd.dh.picture_viewer.bean.JDHMedia;
import com.jd.dh.picture_viewer.callback.JDHPreviewClickListener;

import java.util.ArrayList;
import java.util.List;

public class JDHPreviewViewPager extends ViewPager {

    private List<JDHMedia> images = new ArrayList<>();
    private JDHPreviewAdapter mAdapter;
    private JDHPreviewClickListener mListener;

    public JDHPreviewViewPager(Context context) {
        super(context, null);
    }

    public JDHPreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVisibility(GONE);
    }

    /**
     * The listener reaches the adapter only inside show, so set it before calling show.
     */
    public void setPreviewClickListener(JDHPreviewClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Does nothing until show has installed a non-empty list and its adapter.
     */
    public void notifyDataSetsChanged() {
        if (images == null || images.isEmpty() || mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    public void show(List<JDHMedia> paths, int index) {
        if (paths == null || paths.size() == 0 ) {
            setVisibility(GONE);
            return;
        }

        if (index < 0) {
            index = 0;
        }

        // An index past the end opens the last page, e.g. index 7 with 3 items opens page 2.
        if (index >= paths.size()) {
            index = paths.size() - 1;
        }

        this.images = paths;
        mAdapter = new JDHPreviewAdapter(getContext(), paths);
        mAdapter.setListener(mListener);
        setAdapter(mAdapter);
        setCurrentItem(index);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Clamps the pager position into the list, returning null only when the list is empty.
     */
    public JDHMedia getCurrentImage() {
        int current = getCurrentItem();
        if (images == null || images.size() == 0) {
            return null;
        }
        if (current <= 0) {
            return images.get(0);
        }
        if (current >= images.size()) {
            return images.get(images.size() - 1);
        }
        return images.get(current);
    }

    public int getTotalCount() {
        if (images == null) {
            return 0;
        }
        return images.size();
    }

    public void onPageScroll() {
        if (mAdapter != null) {
            mAdapter.onPageScroll();
        }
    }

    /**
     * Any exception from ViewPager's own touch handling is swallowed and the event is reported as
     * not consumed; onInterceptTouchEvent does the same.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onTouchEvent(ev);
        } catch (Exception ignore) {
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (Exception ignore) {
        }
        return ret;
    }
}
