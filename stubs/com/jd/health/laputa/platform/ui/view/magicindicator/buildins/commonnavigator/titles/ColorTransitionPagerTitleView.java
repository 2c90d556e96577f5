/* Stand-in for the vendor home-page platform's tab strip (Laputa's MagicIndicator): a centred tab title in its normal or selected colour. */
package com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor, selectedColor;
    private boolean selected;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int color) {
        normalColor = color;
        if (!selected) setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        if (selected) setTextColor(color);
    }

    /** Called by the navigator as the page changes. */
    public void showColor(boolean selected) {
        this.selected = selected;
        setTextColor(selected ? selectedColor : normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }
}
