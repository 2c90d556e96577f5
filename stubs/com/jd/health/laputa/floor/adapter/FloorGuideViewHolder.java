/*
 * Stand-in for the vendor home-page platform's floors (Laputa): one page of the floor guide: its
 * pictures at their frames; a tap goes to the next page (scrolling the page behind to the floor
 * the next pictures point at) or, on the last page, closes the guide.
 */
package com.jd.health.laputa.floor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.jd.health.laputa.floor.bean.DialogFloorGuideData;
import com.jd.health.laputa.platform.dialog.JdhStoreyDialog;
import com.jd.health.laputa.platform.ui.fragment.LaputaFragment;
import com.jd.health.laputa.platform.ui.view.viewpager.LaputaViewPagerHolder;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaImageUtils;

public class FloorGuideViewHolder implements LaputaViewPagerHolder<DialogFloorGuideData.GuidesBean> {
    private final ViewPager pager;
    private final DialogFloorGuideData data;
    private final LaputaFragment fragment;
    private final JdhStoreyDialog dialog;
    private FrameLayout page;

    public FloorGuideViewHolder(ViewPager pager, DialogFloorGuideData data, LaputaFragment fragment, JdhStoreyDialog dialog) {
        this.pager = pager;
        this.data = data;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /** How far below the list's top the floor must sit for a picture at frameY (design units) to point at it, at most maxDistance. */
    public static int formatY(int frameY, int recyclerTop, int maxDistance) {
        int y = Math.max(LaputaCellUtils.getFormatSize(frameY) - recyclerTop, 0);
        return maxDistance > 0 ? Math.min(y, LaputaCellUtils.getFormatSize(maxDistance)) : y;
    }

    @Override
    public View createView(Context context) {
        page = new FrameLayout(context);
        return page;
    }

    @Override
    public void onBind(Context context, final int position, DialogFloorGuideData.GuidesBean guide) {
        for (int i = 0; guide != null && guide.images != null && i < guide.images.size(); i++) {
            DialogFloorGuideData.ImagesBean image = guide.images.get(i);
            if (image == null || image.frame == null || image.frame.size() < 4) continue;
            ImageView view = new ImageView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LaputaCellUtils.getFormatSize(image.frame.get(2)),
                    LaputaCellUtils.getFormatSize(image.frame.get(3)));
            lp.leftMargin = LaputaCellUtils.getFormatSize(image.frame.get(0));
            lp.topMargin = LaputaCellUtils.getFormatSize(image.frame.get(1));
            page.addView(view, lp);
            LaputaImageUtils.displayImage(image.imgUrl, view);
        }
        page.setOnClickListener(v -> {
            int next = position + 1;
            if (next >= data.guides.size()) {
                dialog.setOkClick(v);
                return;
            }
            pager.setCurrentItem(next);
            DialogFloorGuideData.GuidesBean nextGuide = data.guides.get(next);
            if (nextGuide == null || nextGuide.images == null) return;
            for (DialogFloorGuideData.ImagesBean image : nextGuide.images) {
                if (image != null && image.layoutId != null) {
                    int y = image.frame != null && image.frame.size() > 1 ? image.frame.get(1) : 0;
                    fragment.scrollToById(image.layoutId, formatY(y, 0, nextGuide.maxDistance));
                    return;
                }
            }
        });
    }
}
