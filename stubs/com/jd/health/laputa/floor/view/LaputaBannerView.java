/*
 * Stand-in for the vendor home-page platform's floors (Laputa): the banner floor a header floor builds on.
 * A FrameLayout whose first child is the banner area (getUltraViewPager), as high as the floor's style says
 * (design units; 150 when unset), with the cell handed on as the page's engine does: cellInit, then bindView.
 */
package com.jd.health.laputa.floor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.core.view.ILaputaFloorView;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.structure.BaseCell;

public class LaputaBannerView extends FrameLayout implements ILaputaFloorView {
    private View pager;

    public LaputaBannerView(Context context) {
        this(context, null);
    }

    public LaputaBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaputaBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        pager = new FrameLayout(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LaputaCellUtils.getFormatSize(150)));
    }

    public View getUltraViewPager() {
        return pager;
    }

    public void cellInit(LaputaCell cell) {
    }

    public void bindView(LaputaCell cell) {
        if (cell.style != null && cell.style.height > 0) LaputaCellUtils.setHeight(LaputaCellUtils.getFormatSize(cell.style.height), pager);
    }

    public boolean isSupportBrightDark() {
        return false;
    }

    public boolean isSupportViewDark() {
        return false;
    }

    @Override
    public void cellInited(BaseCell cell) {
        cellInit((LaputaCell) cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        bindView((LaputaCell) cell);
    }
}
