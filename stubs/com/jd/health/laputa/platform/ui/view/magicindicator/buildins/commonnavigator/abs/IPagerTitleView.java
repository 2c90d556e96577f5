/* Stand-in for the vendor home-page platform's tab strip (Laputa's MagicIndicator): a tab title told when its page is (de)selected. */
package com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
