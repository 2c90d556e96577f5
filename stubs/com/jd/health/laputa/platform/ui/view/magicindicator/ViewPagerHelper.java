/* Stand-in for the vendor home-page platform's tab strip (Laputa's MagicIndicator): keeps the strip's selection on the pager's page. */
package com.jd.health.laputa.platform.ui.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator.getChildAt(0) instanceof CommonNavigator) ((CommonNavigator) indicator.getChildAt(0)).onPageSelected(position);
            }
        });
        if (indicator.getChildAt(0) instanceof CommonNavigator) ((CommonNavigator) indicator.getChildAt(0)).onPageSelected(pager.getCurrentItem());
    }
}
