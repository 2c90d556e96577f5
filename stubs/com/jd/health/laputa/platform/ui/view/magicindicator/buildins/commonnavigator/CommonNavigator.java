/*
 * Stand-in for the vendor home-page platform's tab strip (Laputa's MagicIndicator): a row of the adapter's
 * titles (sharing the width in adjust mode) with the adapter's indicator drawn over it; selecting a page
 * selects its title, deselects the others and moves the indicator.
 */
package com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private final LinearLayout titles;
    private boolean adjustMode;
    private IPagerIndicator indicator;

    public CommonNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        titles.removeAllViews();
        if (indicator instanceof View) removeView((View) indicator);
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.addView(title, new LinearLayout.LayoutParams(adjustMode ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, adjustMode ? 1 : 0));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getTitleContainer() {
        return titles;
    }

    /**
     * Selection jumps straight to the new page in this stub, while the library's navigator also
     * moves its titles and indicator as the pager scrolls.
     */
    public void onPageSelected(int position) {
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            View title = titles.getChildAt(i);
            if (title instanceof ColorTransitionPagerTitleView) ((ColorTransitionPagerTitleView) title).showColor(i == position);
            if (title instanceof IPagerTitleView) {
                if (i == position) ((IPagerTitleView) title).onSelected(i, count);
                else ((IPagerTitleView) title).onDeselected(i, count);
            }
        }
        if (indicator != null) indicator.onPageSelected(position);
    }
}
