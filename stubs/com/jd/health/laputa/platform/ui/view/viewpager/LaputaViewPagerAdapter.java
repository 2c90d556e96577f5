/* Stand-in for the vendor home-page platform (Laputa): a ViewPager adapter with one holder-made page per item. */
package com.jd.health.laputa.platform.ui.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LaputaViewPagerAdapter<T> extends PagerAdapter {
    private final List<T> items;
    private final LaputaViewPagerHolderCreator<? extends LaputaViewPagerHolder<T>> creator;

    public LaputaViewPagerAdapter(List<T> items, LaputaViewPagerHolderCreator<? extends LaputaViewPagerHolder<T>> creator) {
        this.items = items;
        this.creator = creator;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LaputaViewPagerHolder<T> holder = creator.createViewHolder();
        View view = holder.createView(container.getContext());
        holder.onBind(container.getContext(), position, items.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
