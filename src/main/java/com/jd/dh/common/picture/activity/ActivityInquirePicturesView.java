/*
 * Full-screen pager that shows a list of picture strings passed in the launching intent. It opens
 * at a given position and shows a "current/total" counter. onCreate reads the extras, builds the
 * inner Adapter over mItems and registers a page listener that keeps mIndex and the counter in
 * step. For each page the Adapter creates a zoomable PhotoView, builds the image URL in one of two
 * ways depending on picType, and removes the view again when the pager destroys that page.
 */
package com.jd.dh.common.picture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.dh.common.R;
import com.jd.dh.common.base.activity.BaseActivity;
import com.jd.dh.common.picture.view.HackyViewPager;
import com.jd.dh.common.tools.image.ImageLoader;
import com.jd.dh.common.utils.FixImgUrl;
import com.jd.dh.common.utils.JfsImgUtil;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityInquirePicturesView extends BaseActivity {

    private PagerAdapter mPagerAdapter;
    private TextView mIndicator;
    private ArrayList<String> mItems;
    private HackyViewPager mHackyViewPager;
    /**
     * Zero-based position of the visible page; the counter shows it plus one.
     */
    private int mIndex;
    /**
     * When this is null or empty, each item goes through JfsImgUtil.getHttpUrl; otherwise
     * FixImgUrl rewrites the item using this type.
     */
    private String picType;

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        StartUpTrace.recordActivityOnCreateStart("com.jd.dh.common.picture.activity.ActivityInquirePicturesView");
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.common_activity_inquire_pictures_view);
        mPaletteColor.paletteStatusBarColor(0xFF000000);
        Intent oIntent = getIntent();
        if (oIntent != null) {
            // If an extra is missing, mIndex stays 0, picType null and mItems null; with null
            // items the pager has zero pages and the counter reads "1/0".
            mIndex = oIntent.getIntExtra("position", 0);
            picType = oIntent.getStringExtra("picType");
            mItems = (ArrayList<String>) oIntent.getSerializableExtra("pictures");
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIndicator = findViewById(R.id.index);
        mHackyViewPager = (HackyViewPager) findViewById(R.id.viewPager);
        mPagerAdapter = new Adapter();
        mHackyViewPager.setAdapter(mPagerAdapter);
        // The jump happens before the listener is added, so onPageSelected does not fire for it;
        // the explicit updateIndicator call at the end of onCreate sets the first counter text
        // instead.
        mHackyViewPager.setCurrentItem(mIndex);
        mHackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndex = position;
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateIndicator();
    }

    private void updateIndicator() {
        // With mIndex 2 and five items the text is "3/5".
        mIndicator.setText(String.valueOf(mIndex + 1) + "/" + (mItems == null ? 0 : mItems.size()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class Adapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView oImageView = new PhotoView(getApplicationContext());
            // Each page is added at the full screen width and height in pixels.
            container.addView(oImageView, getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            oImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {

                }
            });
            String url=TextUtils.isEmpty(picType)?JfsImgUtil.getHttpUrl(mItems.get(position)):FixImgUrl.Companion.getInstance().fixUrl(mItems.get(position),picType);
            ImageLoader.getInstance().displayImage(oImageView, url);
            return oImageView;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages, so instantiateItem is never called and mItems.get is
            // never reached on null.
            return mItems == null ? 0 : mItems.size();
        }

        public String getItem(int iPosition) {
            return mItems == null ? null : mItems.get(iPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the PhotoView returned by instantiateItem, so it is cast back to a
            // View and detached.
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so a page matches only its own PhotoView.
            return view == object;
        }
    }
}
