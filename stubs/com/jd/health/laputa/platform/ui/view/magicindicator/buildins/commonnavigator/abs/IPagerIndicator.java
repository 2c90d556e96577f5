/* Stand-in for the vendor home-page platform's tab strip (Laputa's MagicIndicator): the mark under the selected tab. */
package com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
    void onPageSelected(int position);
}
