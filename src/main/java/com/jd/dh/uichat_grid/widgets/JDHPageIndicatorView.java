/*
 * Shows one dot per page in a centered horizontal row. The dot at the selected index gets the
 * selected background, and every other dot gets the unselected one. initIndicator rebuilds all
 * dots from the current size, margin and backgrounds. setSelectedPage moves the highlight. The
 * size, margin and background setters reapply their values to the dots that already exist. The
 * selected index survives a rebuild, so the dot at that index is highlighted again if it still
 * exists.
 */
package com.jd.dh.uichat_grid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class JDHPageIndicatorView extends LinearLayout {
    private Context mContext;

    /**
     * Dot size in pixels, used when dots are created and reapplied to existing dots by setDotSize.
     */
    private int dotWidth = 30, dotHeight = 30;

    /**
     * The same margin applies on all four sides, so a 30-pixel dot takes 46 pixels of width.
     */
    private int margins = 8;

    /**
     * Platform drawables are used until valid resource ids replace them.
     */
    private int selectPageResId = android.R.drawable.presence_online;
    private int unSelectPageResId = android.R.drawable.presence_invisible;

    /**
     * Can be out of range after a rebuild with fewer dots. For example, index 3 after
     * initIndicator(2) leaves both dots unselected until setSelectedPage is called.
     */
    private int currentSelectedIndex = 0;
    /**
     * Holds the dots in creation order, so updates can reach them directly.
     */
    private List<View> indicatorViews = null;

    public JDHPageIndicatorView(Context context) {
        this(context, null);
    }

    public JDHPageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JDHPageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);//设置子view居中，默认是居左
        setOrientation(LinearLayout.HORIZONTAL);
        indicatorViews = new ArrayList<>();
    }

    /**
     * 设置子view大小
     */
    public void setDotSize(int width, int height) {
        // A non-positive width or height is ignored, and the previous size stays.
        if (width > 0 && height > 0) {
            this.dotWidth = width;
            this.dotHeight = height;
            updateIndicatorViewsSize();
        }
    }

    /**
     * 动态设置子view的margin
     */
    public void setMargins(int margin) {
        if (margin >= 0) {
            this.margins = margin;
            updateIndicatorViewsSize();
        }
    }

    /**
     * 设置选中状态child的背景resource
     */
    public void setSelectedPageResource(int resId) {
        // Zero and negative ids are ignored, so a valid resource is never replaced by no
        // background.
        if (resId > 0) {
            this.selectPageResId = resId;
            updateIndicatorViews();
        }
    }

    /**
     * 设置非选中状态child的背景resource
     */
    public void setUnSelectedPageResource(int resId) {
        if (resId > 0) {
            this.unSelectPageResId = resId;
            updateIndicatorViews();
        }
    }

    /**
     * 根据页面数量初始化指示器
     */
    public void initIndicator(int pageSize) {
        // Both the list and the children are cleared, so rebuilding never leaves duplicate dots.
        indicatorViews.clear();
        removeAllViews();
        LinearLayout.LayoutParams params = new LayoutParams(dotWidth, dotHeight);
        params.setMargins(margins, margins, margins, margins);
        // A pageSize of zero or less leaves the row empty.
        for (int i = 0; i < pageSize; i++) {
            View pageView = new View(mContext);

            pageView.setBackgroundResource(i == currentSelectedIndex ? selectPageResId : unSelectPageResId);
            addView(pageView, params);
            indicatorViews.add(pageView);
        }
    }

    /**
     * 设置选中页
     */
    public void setSelectedPage(int index) {
        // An out-of-range index is ignored; before any dots exist, every index is out of range.
        if (index >= 0 && index < indicatorViews.size()) {
            this.currentSelectedIndex = index;
            updateIndicatorViews();
        }
    }

    /**
     * 更新子view的背景
     */
    public void updateIndicatorViews() {
        if (indicatorViews.size() <= 0) {
            return;
        }
        // If the selected index is out of range, the backgrounds are left as they are and nothing
        // is highlighted.
        if (currentSelectedIndex < 0 || currentSelectedIndex >= indicatorViews.size()) {
            return;
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == currentSelectedIndex) {
                indicatorViews.get(i).setBackgroundResource(selectPageResId);
            } else {
                indicatorViews.get(i).setBackgroundResource(unSelectPageResId);
            }
        }
    }

    /**
     * 更新子view的布局
     */
    private void updateIndicatorViewsSize() {
        if (indicatorViews.size() == 0) {
            return;
        }
        for (int i = 0; i < indicatorViews.size(); i++) {
            View view = indicatorViews.get(i);
            // The cast holds because initIndicator adds every dot with LinearLayout params.
            LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.width = dotWidth;
            params.height = dotHeight;
            params.setMargins(margins, margins, margins, margins);
            view.setLayoutParams(params);
        }
    }
}
