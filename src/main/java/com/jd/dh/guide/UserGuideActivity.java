/*
 * Shows a full-screen, untitled pager of three bundled guide images. When the user reaches the
 * last page, a button appears whose click opens either the privacy screen or the login screen,
 * chosen by the persisted "isFirstAgree" flag, and then closes this activity. The page listener
 * and the button are set up together in initView. The adapter builds one stretched image view per
 * page on demand and removes it when the pager releases that page.
 */
package com.jd.dh.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.dh.R;
import com.jd.dh.common.tools.base.JdBaseActivity;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.privacy.PrivacyHomeActivity;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;

/**
 * @desc 用户引导页面
 */
public class UserGuideActivity extends JdBaseActivity {

    /**
     * viewpager控件
     */
    private ViewPager viewPager;
    /**
     * 图片资源ID
     */
    private static final int[] imgIds = {
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3
    };

    private Button gotoNextBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.dh.guide.UserGuideActivity");
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_guide);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once in onCreate, so full-screen mode is applied again
        // each time the activity returns to the foreground.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {

        viewPager = ((ViewPager) findViewById(R.id.vp_splash));
        VpPagerAdapter pagerAdapter = new VpPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three images the last index is 2, so only selecting the third page reveals
                // the button and attaches a new click listener to it.
                if (position == imgIds.length - 1) { //跳转到登陆
                    gotoNextBt.setVisibility(View.VISIBLE);
                    gotoNextBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A missing key reads as true, so on a first run with nothing stored
                            // the user is sent to the privacy screen; once the flag is stored as
                            // false, the login deep link is used instead.
                            if (JdPersist.getBoolean("isFirstAgree", true)) {
                                startActivity(new Intent(UserGuideActivity.this, PrivacyHomeActivity.class));
                            } else {
                                DeepLinkDispatch.startActivityDirect(UserGuideActivity.this.getApplicationContext(), "jingdong://bundle-login/AccountActivity", null);
                            }
                            // Closes the guide after either route, so pressing back on the next
                            // screen does not return to it.
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // onPageSelected dereferences this field, so it must be assigned before any page change
        // reaches the listener registered above.
        gotoNextBt = ((Button) findViewById(R.id.guide_goto_bt));
    }

    private class VpPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new image view is created on every call; -1 in addView is MATCH_PARENT, so each
            // image fills the pager in both directions and FIT_XY stretches it without keeping its
            // aspect ratio.
            AppCompatImageView appCompatImageView = new AppCompatImageView(UserGuideActivity.this);
            appCompatImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            appCompatImageView.setImageResource(imgIds[position]);

            container.addView(appCompatImageView, -1, -1);
            return appCompatImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }
    }
}
