/* Stand-in for the vendor home-page platform's tab strip (Laputa's MagicIndicator): makes the strip's titles and its indicator. */
package com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
