/*
 * Stand-in for the vendor home-page platform (Laputa): the base of a floor view on a FrameLayout.
 * It inflates getLayoutId() into itself and calls init; the page hands it its cell: cellInitFirst
 * (once) and cellInit, then on each bind bindView and intOrBindData, with the view's
 * DecorateSupport (from initDecorateSupport) joined to the page's bus and told of the exposure.
 */
package com.jd.health.laputa.platform.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import android.widget.FrameLayout;

import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.floor.support.DecorateSupport;
import com.jd.health.laputa.structure.BaseCell;

public class LaputaFrameLayout<C extends LaputaCell> extends FrameLayout implements ILaputaFloorView {
    private DecorateSupport<C> decorateSupport;
    private boolean initedFirst;

    public LaputaFrameLayout(Context context) {
        this(context, null);
    }

    public LaputaFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaputaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        init(context);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void init(Context context) {
    }

    protected void cellInitFirst(C cell) {
    }

    public void cellInit(C cell) {
    }

    public void bindView(C cell) {
    }

    public void unBindView(C cell) {
    }

    public void intOrBindData(C cell) {
    }

    protected DecorateSupport<C> initDecorateSupport() {
        return null;
    }

    public DecorateSupport<C> getDecorateSupport() {
        return decorateSupport;
    }

    /** Follows the skin; this stand-in has the light skin only, so there is nothing to redraw. */
    public void applySkin() {
    }

    public boolean isDarkModeEnabled() {
        return false;
    }

    protected boolean isUseBg() {
        return false;
    }

    public boolean isSupportBrightDark() {
        return false;
    }

    public boolean isSupportViewDark() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void cellInited(BaseCell cell) {
        if (!initedFirst) {
            initedFirst = true;
            cellInitFirst((C) cell);
        }
        cellInit((C) cell);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void postBindView(BaseCell cell) {
        if (decorateSupport == null) decorateSupport = initDecorateSupport();
        if (decorateSupport != null) decorateSupport.attach((C) cell);
        bindView((C) cell);
        intOrBindData((C) cell);
        if (decorateSupport != null) decorateSupport.exposure((C) cell);
    }
}
