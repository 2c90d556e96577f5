/*
 * Shows a strip of tab titles above a swipeable pager of child page fragments, built from the tab
 * data parsed into a cell. bindView rebuilds the item list, adapter and title navigator only when
 * the cell's JSON string changes. When the string is unchanged it refreshes the selected child and
 * marks the other children for a later refresh. The adapter creates child fragments lazily into a
 * position-keyed map, and page changes go through setCurrentFragment, which waits for the pager to
 * go idle before it syncs hidden state, header background and a page-view stat. setHeadNav loads
 * the strip background into two stacked image views and passes the header data up to the parent
 * fragment; changeSkin dims these views with a color matrix under a dark skin.
 */
package com.jd.health.laputa.floor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.jd.health.laputa.LaputaEngine;
import com.jd.health.laputa.dataparser.concrete.Style;
import com.jd.health.laputa.eventbus.Event;
import com.jd.health.laputa.floor.R;
import com.jd.health.laputa.floor.bean.LaputaTopTabData;
import com.jd.health.laputa.floor.bean.LaputaTopTabItemData;
import com.jd.health.laputa.floor.cell.LaputaTopTabCell;
import com.jd.health.laputa.platform.bean.HeadNavData;
import com.jd.health.laputa.platform.bean.ImageDarkData;
import com.jd.health.laputa.platform.bean.TextViewData;
import com.jd.health.laputa.platform.bean.ViewData;
import com.jd.health.laputa.platform.core.view.LaputaFrameLayout;
import com.jd.health.laputa.platform.floor.builder.DecorateSupportBuilder;
import com.jd.health.laputa.platform.floor.cell.JdhFixHeadNavCell;
import com.jd.health.laputa.platform.floor.inter.IBusReceiveListener;
import com.jd.health.laputa.platform.floor.support.DecorateSupport;
import com.jd.health.laputa.platform.skin.SkinManager;
import com.jd.health.laputa.platform.skin.helper.LaputaSkinColorHelper;
import com.jd.health.laputa.platform.skin.inter.ISkinSupportChanged;
import com.jd.health.laputa.platform.skin.widget.SkinDraweeImageView;
import com.jd.health.laputa.platform.ui.fragment.LaputaFragment;
import com.jd.health.laputa.platform.ui.view.magicindicator.MagicIndicator;
import com.jd.health.laputa.platform.ui.view.magicindicator.ViewPagerHelper;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jd.health.laputa.platform.ui.view.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaDeviceUtils;
import com.jd.health.laputa.platform.utils.LaputaJsonUtils;
import com.jd.health.laputa.platform.utils.LaputaStatUtils;
import com.jd.health.laputa.platform.utils.LaputaTextUtils;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDSimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运营Tab
 */
public class LaputaTopTabView extends LaputaFrameLayout<LaputaTopTabCell> {
    /**
     * Primary strip background. Its tag holds bgImgUrl + darkBgImgUrl from the last successful
     * load, and setHeadNav compares against it so the same image pair is not reloaded.
     */
    private SkinDraweeImageView mSdiTabBg;
    /**
     * Backup background under the primary. It takes the header's initBgColor, and gets the same
     * image only after the primary finishes loading; otherwise it shows a transparent drawable.
     */
    private SkinDraweeImageView mSdiTabBgBackup;
    private MagicIndicator mMagicIndicator;
    private ViewPager mVpViewPager;
    /**
     * Last pager scroll state. setCurrentFragment acts only while this equals SCROLL_STATE_IDLE.
     */
    private int mScrollState;
    /**
     * Position last reported by onPageSelected, also used as the key into mFragments. It is reset
     * to 0 whenever the tab data is rebuilt.
     */
    private int mSelectPosition;
    /**
     * Whether the dim filter is currently applied. Together with mDarkBright it lets changeSkin
     * skip rebuilding a filter whose brightness has not changed.
     */
    private boolean mIsTabDark;
    private float mDarkBright;
    /**
     * Set on the first bind so the default header from getHeadHavData is applied only once per
     * view instance.
     */
    private boolean mIsInit;
    /**
     * Guards the global layout listener so it is registered on the engine's RecyclerView at most
     * once per view instance.
     */
    private boolean isAddTreeObserver;
    /**
     * Child fragment manager of the parent fragment. The pager adapter is built on it, so child
     * pages live inside the parent's fragment tree.
     */
    private FragmentManager mFragmentManager;
    private LaputaFragment mLaputaFragment;
    /**
     * Child fragments by tab position. getItem fills it lazily, and destroyItem stores null rather
     * than removing the key, so entries can map to null; every reader null-checks values.
     */
    private HashMap<Integer, LaputaFragment> mFragments = new HashMap<>();
    private LaputaTopTabCell mLaputaTopTabCell;
    /**
     * JSON string of the cell last used for a full rebuild. A different or empty value triggers a
     * rebuild in bindView.
     */
    private String mOldJson;
    /**
     * Width budget copied from the cell. initMagicIndicator compares measured title widths against
     * it, so a value of 0 never enables adjust mode.
     */
    public int mSumLength;
    private CommonNavigator commonNavigator;
    /**
     * 是否需要刷新，需要compare和上一个一致才需要刷新内部数据 cache的不刷新，不刷新的只有重新绑定数据
     */
    private boolean mIsNeedRefresh;
    /**
     * Non-null entries of the cell's contentInfo, in order. This list drives the adapter count,
     * the navigator count, the titles and the per-position stats.
     */
    private List<LaputaTopTabItemData> mLaputaTopTabItemData = new ArrayList<>();
    /**
     * Header data last applied by setHeadNav. changeSkin reads its dark image URL to pick the dim
     * brightness.
     */
    private HeadNavData mHeadNavData;
    /**
     * Height of the engine's RecyclerView from the last layout pass. bindView reapplies it so a
     * rebound view still fills the list viewport.
     */
    private int mRealHeight;
    /**
     * Paint carrying the color filter for the hardware layers. It is kept so that leaving dark
     * mode can swap its filter back to identity.
     */
    private Paint greyscalePaint;
    /**
     * Position for which fragment sync and a page view were last sent; -1 means none since the
     * last rebuild. Comparing against it stops duplicate page views for the same position.
     */
    private int mOldSelectIndex = -1;

    public LaputaTopTabView(Context context) {
        super(context);
    }

    public LaputaTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaputaTopTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain vp_view_pager, mi_indicator, sdi_tab_bg and sdi_tab_bg_backup,
        // because init casts each one without a null check.
        return R.layout.laputafloor_item_top_tab;
    }

    @Override
    public boolean isSupportBrightDark() {
        // Reports no bright/dark support to the base class. Dimming of the strip and its
        // backgrounds is done by changeSkin's own filter instead.
        return false;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mVpViewPager = (ViewPager) findViewById(R.id.vp_view_pager);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.mi_indicator);
        // Applies a margin of 12 on the left and the right of the title strip through the format
        // helper.
        LaputaCellUtils.setMarginLeftRightFormat(12, 12, mMagicIndicator);
        mSdiTabBg = (SkinDraweeImageView) findViewById(R.id.sdi_tab_bg);
        // Both background views register for skin changes. They use FIT_XY on the view and on the
        // drawee hierarchy, so the image stretches to whatever height bindView and setHeadNav give
        // them.
        SkinManager.getInstance().addSkinSupport(context, mSdiTabBg);
        mSdiTabBg.setScaleType(ImageView.ScaleType.FIT_XY);
        mSdiTabBg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        mSdiTabBgBackup = (SkinDraweeImageView) findViewById(R.id.sdi_tab_bg_backup);
        SkinManager.getInstance().addSkinSupport(context, mSdiTabBgBackup);
        mSdiTabBgBackup.setScaleType(ImageView.ScaleType.FIT_XY);
        mSdiTabBgBackup.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
    }

    @Override
    protected void cellInitFirst(LaputaTopTabCell cell) {
        super.cellInitFirst(cell);
        getParentFragment(cell);
        // True only for a non-null cell that was not served from cache. bindView consumes the flag
        // in its unchanged-JSON branch, and it also decides here whether a page view is sent.
        mIsNeedRefresh = cell != null && !cell.mIsCache;
        if (mFragments != null && mFragments.size() > 0) {
            LaputaFragment curFragment = mFragments.get(mSelectPosition);
            if (curFragment != null) {
                // Re-syncing here is needed because the children may already exist from an earlier
                // bind, when a cell was bound to this view before with the same JSON.
                this.setChildPageId(curFragment);
                if (mLaputaFragment != null && curFragment.mHeadNavData != null) {
                    setHeadNav(curFragment.mHeadNavData);
                }
            }
        }
        if (mIsNeedRefresh) {
            // A cached cell does not resend the page view, so re-showing cached content does not
            // count as a new visit.
            sendPagePv(mSelectPosition);
        }
    }

    @Override
    protected DecorateSupport<LaputaTopTabCell> initDecorateSupport() {
        // Bus listener for the parent's hidden state. Only sourceId
        // bus_producer_fragment_hidden_changed is handled. The selected child gets the new value
        // when its own state differs, and every other visible child is told it is hidden. Example:
        // parent shown, selected 1: a hidden child 1 gets onHiddenChanged(false), and visible
        // children 0 and 2 get onHiddenChanged(true).
        return new DecorateSupportBuilder<LaputaTopTabCell>().setUseReceiveBus(true).setBusReceiveListener(new IBusReceiveListener() {
            @Override
            public void onReceive(Event event) {
                if (event != null && "bus_producer_fragment_hidden_changed".equals(event.sourceId)) {
                    if (event.args != null && mFragments != null && mFragments.size() > 0) {
                        String hidden = event.args.get("fragment_hidden_changed");
                        if (!TextUtils.isEmpty(hidden)) {
                            try {
                                // parseBoolean returns true only for "true" in any letter case;
                                // any other non-empty text reads as false rather than throwing.
                                boolean hiddenBoolean = Boolean.parseBoolean(hidden);
                                if (!mFragments.isEmpty()) {
                                    for (Map.Entry<Integer, LaputaFragment> entry : mFragments.entrySet()) {
                                        LaputaFragment laputaFragment = entry.getValue();
                                        Integer index = entry.getKey();
                                        if (laputaFragment != null) {
                                            // The Integer key is unboxed for the comparison; the
                                            // null check before it keeps that from throwing.
                                            if (index != null && mSelectPosition == index) {
                                                if (laputaFragment.isHidden() != hiddenBoolean) {
                                                    laputaFragment.onHiddenChanged(hiddenBoolean);
                                                }
                                            } else if (!laputaFragment.isHidden()) {
                                                laputaFragment.onHiddenChanged(true);
                                            }
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).build();
    }

    @Override
    public void bindView(final LaputaTopTabCell laputaTopTabCell) {
        mLaputaTopTabCell = laputaTopTabCell;
        if (laputaTopTabCell == null) {
            return;
        }
        // Reapplies the viewport height measured in an earlier layout pass before anything else
        // runs for this cell.
        if (mRealHeight > 0) {
            LaputaCellUtils.setHeight(mRealHeight, LaputaTopTabView.this);
        }
        if (laputaTopTabCell.laputaTopTabData != null
                && laputaTopTabCell.laputaTopTabData.style != null
                && laputaTopTabCell.laputaTopTabData.style.tab != null) {
            LaputaTopTabData.StyleBean.TabBean tabBean = laputaTopTabCell.laputaTopTabData.style.tab;
            // The title strip and both backgrounds share the tab height, so the background image
            // always covers the strip exactly.
            LaputaCellUtils.setHeight(tabBean.height, mMagicIndicator);
            LaputaCellUtils.setHeight(tabBean.height, mSdiTabBg);
            LaputaCellUtils.setHeight(tabBean.height, mSdiTabBgBackup);
        }
        // This value must be set before initMagicIndicator below runs, because that method reads
        // it to choose adjust mode.
        mSumLength = laputaTopTabCell.mSumLength;
        getParentFragment(laputaTopTabCell);
        if (!isAddTreeObserver && laputaTopTabCell != null && laputaTopTabCell.serviceManager != null && laputaTopTabCell.serviceManager instanceof LaputaEngine) {
            // The engine's content view is the RecyclerView that hosts this floor; this view is
            // sized to match it.
            RecyclerView recyclerView = ((LaputaEngine) laputaTopTabCell.serviceManager).getContentView();
            if (recyclerView != null) {
                isAddTreeObserver = true;
                // The listener closes over the cell passed on this first registration, so only
                // that cell gets mRealHeight written by it; the view's own field is updated on
                // every pass.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (recyclerView != null) {
                            int realHeight = recyclerView.getHeight();
                            laputaTopTabCell.mRealHeight = realHeight;
                            mRealHeight = realHeight;
                            ViewGroup.LayoutParams layoutParams = getLayoutParams();
                            // Layout is requested only when the height actually differs; this
                            // keeps the listener from triggering endless relayouts.
                            if (layoutParams.height != realHeight) {
                                layoutParams.height = realHeight;
                                requestLayout();
                            }
                        }
                    }
                });
            }
        }
        if (!mIsInit) {
            mIsInit = true;
            // The first bind applies a default header whose cell height is the formatted 44 plus
            // the status bar height, before any child page has supplied its own header.
            setHeadNav(getHeadHavData());
        }
        // A full rebuild happens on the first bind or whenever the raw JSON differs. Identical
        // JSON keeps the existing adapter and fragments.
        if (TextUtils.isEmpty(mOldJson) || !mOldJson.equals(laputaTopTabCell.mJson)) {
            //记录旧的
            mOldSelectIndex = -1;
            mSelectPosition = 0;
            mOldJson = laputaTopTabCell.mJson;
            if (laputaTopTabCell.laputaTopTabData == null
                    || laputaTopTabCell.laputaTopTabData.contentInfo == null
                    || laputaTopTabCell.laputaTopTabData.contentInfo.isEmpty()) {
                // This early return skips the selection block and changeSkin. mOldJson is already
                // updated, so the same empty JSON will not be rebuilt on the next bind.
                return;
            }
            //清空数据
            mFragments.clear();
            mLaputaTopTabItemData.clear();
            for (int i = 0; i < laputaTopTabCell.laputaTopTabData.contentInfo.size(); i++) {
                LaputaTopTabItemData laputaTopTabItemData = laputaTopTabCell.laputaTopTabData.contentInfo.get(i);
                if (laputaTopTabItemData == null) {
                    continue;
                }
                mLaputaTopTabItemData.add(laputaTopTabItemData);
            }
            // With zero or one tab, the strip and both backgrounds are hidden and only the pager
            // shows.
            mMagicIndicator.setVisibility(mLaputaTopTabItemData.size() <= 1 ? GONE : VISIBLE);
            mSdiTabBg.setVisibility(mLaputaTopTabItemData.size() <= 1 ? GONE : VISIBLE);
            mSdiTabBgBackup.setVisibility(mLaputaTopTabItemData.size() <= 1 ? GONE : VISIBLE);
            // A new adapter is built on each rebuild from the parent's child fragment manager,
            // which getParentFragment set above.
            TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(mFragmentManager);
            mVpViewPager.setAdapter(mTabPagerAdapter);

            //最多6个
            mVpViewPager.setOffscreenPageLimit(Math.min(6, mLaputaTopTabItemData.size()));
            initMagicIndicator(mLaputaTopTabItemData, laputaTopTabCell.laputaTopTabData.style != null ? laputaTopTabCell.laputaTopTabData.style.tab : null);
            mVpViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The selected item's dataIds are written into the parent fragment. A later
                    // bind then matches rightId against them and restores this tab.
                    mSelectPosition = position;
                    if (mLaputaFragment != null && mLaputaTopTabItemData != null && mLaputaTopTabItemData.size() > 0 && position >= 0 && position < mLaputaTopTabItemData.size()) {
                        LaputaTopTabItemData laputaTopTabItemData = mLaputaTopTabItemData.get(position);
                        if (laputaTopTabItemData != null) {
                            mLaputaFragment.dataIds = laputaTopTabItemData.dataIds;
                        }
                    }
                    // During a swipe the scroll state is not idle yet, so this call usually does
                    // nothing; the idle state change below completes the sync.
                    setCurrentFragment();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The state is recorded first so setCurrentFragment sees the idle state when
                    // the swipe settles.
                    mScrollState = state;
                    setCurrentFragment();
                }
            });
        } else if (mIsNeedRefresh) {
            //数据未变化时，刷新当前页，其余页标记为待刷新
            mIsNeedRefresh = false;
            if (mFragments != null && mFragments.size() > 0) {
                for (Map.Entry<Integer, LaputaFragment> entry : mFragments.entrySet()) {
                    LaputaFragment laputaFragment = entry.getValue();
                    if (laputaFragment == null) {
                        continue;
                    }
                    Integer index = entry.getKey();
                    if (index != null && index == mSelectPosition) {
                        // Only the visible page reloads now. The others carry mIsNeedRefresh and
                        // are refreshed by setCurrentFragment when the user selects them.
                        laputaFragment.refresh();
                    } else {
                        laputaFragment.mIsNeedRefresh = true;
                    }
                }
            }
        }

        //默认选中处理，优先判断dataIds的位置，如果未匹配，则检测有没有selected，有则使用，没有则使用第一个
        int select = 0;
        int oldSelectIndex = -1;
        if (mVpViewPager != null && mVpViewPager.getAdapter() != null && mLaputaFragment != null && mLaputaTopTabItemData != null && mLaputaTopTabItemData.size() > 0) {
            boolean flag = false;
            // Example: for tabs 0..2 where 2 is marked selected and tab 1's rightId is contained
            // in the parent's dataIds, tab 1 is chosen. With no rightId match, tab 2 is chosen.
            for (int i = 0; i < mLaputaTopTabItemData.size();i++) {
                LaputaTopTabItemData laputaTopTabItemData = mLaputaTopTabItemData.get(i);
                if (laputaTopTabItemData == null) {
                    continue;
                }
                if (laputaTopTabItemData.selected) {
                    oldSelectIndex = i;
                }
                if (!TextUtils.isEmpty(laputaTopTabItemData.dataIds) && !TextUtils.isEmpty(mLaputaFragment.dataIds)) {
                    // Each item's dataIds string is parsed as JSON on every bind; empty strings on
                    // either side skip the match.
                    LaputaTopTabItemData.DataIdsBean dataIdsBean = LaputaJsonUtils.parseObject(laputaTopTabItemData.dataIds, LaputaTopTabItemData.DataIdsBean.class);
                    if (dataIdsBean != null && !TextUtils.isEmpty(dataIdsBean.rightId)) {
                        if (mLaputaFragment.dataIds.contains(dataIdsBean.rightId)) {
                            // If the matching tab is already current, flag is still set, so the
                            // selected-item fallback is skipped, but the loop keeps scanning and a
                            // later match can still move the pager.
                            if (i >= 0 && i < mVpViewPager.getAdapter().getCount() && mVpViewPager.getCurrentItem() != i) {
                                select = i;
                                mVpViewPager.setCurrentItem(select);
                                flag = true;
                                break;
                            }
                            flag = true;
                        }
                    }
                }
            }
            // The fallback applies only when no rightId matched, the index is inside the adapter
            // count, and it differs from the current page.
            if (!flag && oldSelectIndex >= 0 && oldSelectIndex < mVpViewPager.getAdapter().getCount() && mVpViewPager.getCurrentItem() != oldSelectIndex) {
                select = oldSelectIndex;
                mVpViewPager.setCurrentItem(select);
            }
        }

        // setCurrentItem is not called for position 0 on a fresh adapter, so no page callback
        // fires there. The page view and child sync for the first tab are therefore sent by hand.
        // mOldSelectIndex is set to 0 so setCurrentFragment does not send them a second time.
        if (mOldSelectIndex == -1 && select == 0) {//本次跟上次没有修改过顺序，并且是第一个，才会发生走mVpViewPager.setCurrentItem(select)不走注册的监听逻辑，认为是开始的显示，手动发pv
            mOldSelectIndex = 0;
            if (mFragments!= null && mFragments.size() > 0) {
                // The fragment at 0 may not exist yet; setChildPageId accepts null and then only
                // hides the other visible children.
                this.setChildPageId(mFragments.get(0));
            }
            sendPagePv(select);
        }

        //换肤
        changeSkin();
    }

    /**
     * Builds the title navigator. Each title is measured in bold at the larger of the select and
     * unselect font sizes, plus the tab's left and right margins. Adjust mode is enabled only if
     * the widest title fits within an equal share of mSumLength and all titles together fit within
     * mSumLength.
     */
    private void initMagicIndicator(final List<LaputaTopTabItemData> tabBeanList, LaputaTopTabData.StyleBean.TabBean tabBean) {
        int fontSize = 0;
        int arrayLeft = 0;
        final ViewData indicator;
        final TextViewData selectText;
        final TextViewData unSelectText;
        if (tabBean != null) {
            indicator = tabBean.indicator;
            selectText = tabBean.select != null ? tabBean.select.text : null;
            unSelectText = tabBean.unSelect != null ? tabBean.unSelect.text : null;
            // The horizontal padding per title is the left plus right margin from the style, or
            // the formatted 16 when there is no tab style.
            arrayLeft = LaputaCellUtils.getArrayLeft(tabBean.margin) + LaputaCellUtils.getArrayRight(tabBean.margin);
            if (selectText != null) {
                fontSize = Math.max(0, selectText.fontSize);
            }
            if (tabBean.unSelect != null && unSelectText != null) {
                fontSize = Math.max(fontSize, unSelectText.fontSize);
            }
        } else {
            indicator = null;
            selectText = null;
            unSelectText = null;
            arrayLeft = LaputaCellUtils.getFormatSize(16);
        }
        commonNavigator = new CommonNavigator(getContext());
        TextPaint mPaint = new TextPaint();
        // When neither style gives a positive font size, measuring falls back to the formatted 17,
        // the same default as a selected title.
        mPaint.setTextSize(fontSize <= 0 ? LaputaCellUtils.getFormatSize(17) : fontSize);
        mPaint.setFakeBoldText(true);

        if (tabBeanList != null && tabBeanList.size() > 0) {
            float maxWidth = 0.0f;
            float sumWidth = 0.0f;
            for (LaputaTopTabItemData item : tabBeanList) {
                float length = mPaint.measureText(LaputaTextUtils.getTextNotNull(item.title)) + arrayLeft;
                if (length > maxWidth) {
                    maxWidth = length;
                }
                sumWidth += length;
            }
            // Example: mSumLength 1000 and 4 titles measuring 200, 180, 150 and 220. The widest,
            // 220, is below the share of 250, and the total, 750, is below 1000, so adjust mode is
            // on. With one title of 260 the mode stays off.
            if (maxWidth < mSumLength * 1.0f / tabBeanList.size() && sumWidth < mSumLength) {
                commonNavigator.setAdjustMode(true);
            }
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count is read from the field rather than tabBeanList; bindView passes that
                // same list in, so the two agree.
                return mLaputaTopTabItemData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabIndicator simplePagerTitleView = new TabIndicator(context, selectText, unSelectText);
                // Without select or unselect styles, the titles use the built-in normal and
                // selected colors.
                simplePagerTitleView.setNormalColor(unSelectText != null ? unSelectText.fontColor : Color.parseColor("#8C8C8C"));
                simplePagerTitleView.setSelectedColor(selectText != null ? selectText.fontColor : Color.parseColor("#262626"));
                // A position outside the list gives an empty title instead of throwing.
                LaputaTopTabItemData item = index >= 0 && tabBeanList != null && index < tabBeanList.size() ? tabBeanList.get(index) : null;
                simplePagerTitleView.setText(item != null ? LaputaTextUtils.getTextNotNull(item.title) : "");
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click stat is sent before the page switches, while the tapped index
                        // is still the one being reported.
                        sendTabClickStat(index);
                        mVpViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TabLineIndicator indicator1 = new TabLineIndicator(context);
                // The line is drawn at a fixed width. Defaults are width 20, height 3 and radius 3
                // through the format helper, and only the top entry of the style's corner array is
                // used as the radius.
                indicator1.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator1.setLineWidth(indicator != null ? indicator.width : LaputaCellUtils.getFormatSize(20));
                indicator1.setLineHeight(indicator != null ? indicator.height : LaputaCellUtils.getFormatSize(3));
                indicator1.setColors(indicator != null ? indicator.bgColor : Color.parseColor("#2DCCB1"));
                indicator1.setRoundRadius(indicator != null ? LaputaCellUtils.getArrayTop(indicator.cornerRadius) : LaputaCellUtils.getFormatSize(3));
                return indicator1;
            }
        });

        mMagicIndicator.setNavigator(commonNavigator);
        // Binding links the pager's scroll and selection callbacks to the navigator, which drives
        // onSelected, onDeselected and TabLineIndicator.onPageSelected.
        ViewPagerHelper.bind(mMagicIndicator, mVpViewPager);
    }

    /**
     * Recolors every title using the extendStyle keyed by the given tab's pageScene. It does
     * nothing when there is no extendStyle, the tab has no pageScene, or no style matches.
     */
    private void setTabText(int position) {
        //选中字体颜色动态调整
        if (mLaputaTopTabCell != null
                && mLaputaTopTabCell.laputaTopTabData != null
                && mLaputaTopTabCell.laputaTopTabData.style != null
                && mLaputaTopTabCell.laputaTopTabData.style.extendStyle != null
                && !mLaputaTopTabCell.laputaTopTabData.style.extendStyle.isEmpty()) {
            if (commonNavigator != null && commonNavigator.getTitleContainer() != null
                    && commonNavigator.getTitleContainer().getChildCount() > 0) {
                if (mLaputaTopTabItemData != null && position >= 0 && position < mLaputaTopTabItemData.size()) {
                    LaputaTopTabItemData data = mLaputaTopTabItemData.get(position);
                    if (data != null && !TextUtils.isEmpty(data.pageScene)) {
                        LaputaTopTabData.StyleBean.ExtendStyle extendStyle = mLaputaTopTabCell.laputaTopTabData.style.extendStyle.get(data.pageScene);
                        if (extendStyle != null && extendStyle.tab != null) {

                            LaputaTopTabData.StyleBean.TabBean.SelectBean selectBean = extendStyle.tab.select != null ? extendStyle.tab.select : null;
                            TextViewData selectText = null;
                            if (selectBean != null) {
                                selectText = extendStyle.tab.select.text;
                            }
                            TextViewData unSelectText = extendStyle.tab.unSelect != null ? extendStyle.tab.unSelect.text : null;
                            for (int i = 0; i < commonNavigator.getTitleContainer().getChildCount(); i++) {
                                View subView = commonNavigator.getTitleContainer().getChildAt(i);
                                if (subView instanceof TabIndicator) {
                                    // The given tab gets the scene's selected color. Every other
                                    // title gets the normal color, and its text color is set at
                                    // once because a deselected title would not otherwise be
                                    // repainted. When selectText is null, the given tab also falls
                                    // to the normal-color branch.
                                    if (position == i && selectText != null) {
                                        ((TabIndicator) subView).setSelectedColor(selectText.fontColor);
                                    } else if (unSelectText != null) {
                                        ((TabIndicator) subView).setNormalColor(unSelectText.fontColor);
                                        ((TabIndicator) subView).setTextColor(((TabIndicator) subView).getNormalColor());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void unBindView(LaputaTopTabCell laputaTopTabCell) {

    }

    @Override
    public void applySkin() {
        // Skin changes reach this view through applySkin, which reapplies the dim filter.
        super.applySkin();
        //换肤
        changeSkin();
    }

    /**
     * 换肤
     */
    public void changeSkin() {
        float bright = 1.0f;
        if (mHeadNavData != null && mHeadNavData.style != null && !TextUtils.isEmpty(mHeadNavData.style.darkBgImgUrl)) {
            bright = 1.0f;
        } else {
            bright = 0.8f;
        }
        // isDarkModeEnabled comes from the base class, and both it and the global dark skin must
        // hold before the filter is applied.
        if (!(mIsTabDark && mDarkBright == bright) && mMagicIndicator != null && SkinManager.getInstance().isDarkSkin() && isDarkModeEnabled()) {
            mIsTabDark = true;
            mDarkBright = bright;
            ColorMatrix cm = new ColorMatrix();
            cm.setScale(bright, bright, bright, 1);
            greyscalePaint = new Paint();
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            greyscalePaint.setColorFilter(colorMatrixColorFilter);
            // A hardware layer with a filtered paint dims each view's whole rendering, including
            // child titles and loaded images.
            mMagicIndicator.setLayerType(View.LAYER_TYPE_HARDWARE, greyscalePaint);
            mSdiTabBg.setLayerType(View.LAYER_TYPE_HARDWARE, greyscalePaint);
            mSdiTabBgBackup.setLayerType(View.LAYER_TYPE_HARDWARE, greyscalePaint);
        } else if (mIsTabDark && mMagicIndicator != null && (!SkinManager.getInstance().isDarkSkin() || !isDarkModeEnabled())) {
            // The paint exists only after a dark filter was applied once. Leaving dark mode swaps
            // in an identity matrix and keeps the hardware layer.
            if (greyscalePaint != null) {
                mIsTabDark = false;
                ColorMatrix cm = new ColorMatrix();
                cm.setScale(1, 1, 1, 1);
                greyscalePaint.setColorFilter(new ColorMatrixColorFilter(cm));
                mMagicIndicator.setLayerType(View.LAYER_TYPE_HARDWARE, greyscalePaint);
                mSdiTabBg.setLayerType(View.LAYER_TYPE_HARDWARE, greyscalePaint);
                mSdiTabBgBackup.setLayerType(View.LAYER_TYPE_HARDWARE, greyscalePaint);
            }

        }

    }

    /**
     * Applies header data from a child page or the default. It needs the parent fragment, sets the
     * backup background color, and loads the strip image when the strip is visible and styled. It
     * then hands the header and the strip height to the parent and reapplies the skin.
     */
    private void setHeadNav(final HeadNavData headNavData) {
        if (mLaputaFragment == null || headNavData == null) {
            return;
        }
        // Stored before loading so changeSkin, called at the end, picks brightness from this
        // header.
        mHeadNavData = headNavData;
        if (mSdiTabBgBackup != null) {
            mSdiTabBgBackup.setBackgroundColor(headNavData.initBgColor);
        }
        //获取视图背景图信息
        final int[] bottomHeight = new int[]{0};
        if (mSdiTabBg != null) {
            // The primary background is made transparent so the backup's color shows through until
            // an image loads.
            mSdiTabBg.setBackgroundColor(Color.TRANSPARENT);
            if (mMagicIndicator != null && mMagicIndicator.getVisibility() == VISIBLE && headNavData.style != null && mLaputaTopTabCell != null && mLaputaTopTabCell.laputaTopTabData != null && mLaputaTopTabCell.laputaTopTabData.style != null && mLaputaTopTabCell.laputaTopTabData.style.tab != null) {
                final LaputaTopTabData.StyleBean.TabBean tabBean = mLaputaTopTabCell.laputaTopTabData.style.tab;
                LaputaCellUtils.setHeight(tabBean.height, mMagicIndicator);
                LaputaCellUtils.setHeight(tabBean.height, mSdiTabBg);
                if (mSdiTabBgBackup != null) {
                    LaputaCellUtils.setHeight(tabBean.height, mSdiTabBgBackup);
                }
                if (TextUtils.isEmpty(headNavData.style.bgImgUrl)) {
                    // Without an image URL, both views show a transparent drawable addressed
                    // through a res scheme URI built from its resource id. The tag is cleared so a
                    // later URL always loads.
                    mSdiTabBg.setTag("");
                    mSdiTabBg.setImageDarkData(new ImageDarkData(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.laputafloor_shape_transparent)).toString(), ""
                            , JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_shape_transparent).showImageOnLoading(R.drawable.laputafloor_shape_transparent)));
                    mSdiTabBgBackup.setImageDarkData(new ImageDarkData(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.laputafloor_shape_transparent)).toString(), ""
                            , JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_shape_transparent).showImageOnLoading(R.drawable.laputafloor_shape_transparent)));
                } else {
                    bottomHeight[0] = tabBean.height;
                    // The image loads only when the stored tag differs from the current URL pair,
                    // which avoids reloading the same background on every page change.
                    if (mSdiTabBg.getTag() == null || !(mSdiTabBg.getTag() instanceof String) || !((String) mSdiTabBg.getTag()).equals(headNavData.style.bgImgUrl + headNavData.style.darkBgImgUrl)) {
                        mSdiTabBg.setImageDarkData(new ImageDarkData(headNavData.style.bgImgUrl, headNavData.style.darkBgImgUrl
                                , LaputaDeviceUtils.getScreenWidth(), tabBean.height
                                , JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_shape_transparent).showImageOnLoading(R.drawable.laputafloor_shape_transparent)), new JDSimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // The backup gets the same image only after the primary has
                                // loaded, so the layer beneath is never blank while the primary is
                                // still loading.
                                if (mSdiTabBgBackup != null && headNavData != null && headNavData.style != null && !TextUtils.isEmpty(headNavData.style.bgImgUrl)
                                        && tabBean != null) {
                                    mSdiTabBgBackup.setImageDarkData(new ImageDarkData(headNavData.style.bgImgUrl, headNavData.style.darkBgImgUrl
                                            , LaputaDeviceUtils.getScreenWidth(), tabBean.height
                                            , JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_shape_transparent).showImageOnLoading(R.drawable.laputafloor_shape_transparent)), null);
                                } else if (mSdiTabBgBackup != null) {
                                    mSdiTabBgBackup.setImageDarkData(new ImageDarkData(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.laputafloor_shape_transparent)).toString(), ""
                                            , JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_shape_transparent).showImageOnLoading(R.drawable.laputafloor_shape_transparent)));
                                }
                                if (mSdiTabBg != null) {
                                    // The tag records the pair only after a successful load, so a
                                    // load that has not finished yet does not block a retry.
                                    mSdiTabBg.setTag(headNavData != null && headNavData.style != null ? (headNavData.style.bgImgUrl + headNavData.style.darkBgImgUrl) : "");
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                if (mSdiTabBg != null) {
                                    // On failure the tag is cleared, and the next setHeadNav call
                                    // loads again.
                                    mSdiTabBg.setTag("");
                                }
                            }
                        });
                    }
                }
            } else {
                // When the strip is hidden or the cell has no tab style, both backgrounds fall
                // back to transparent.
                mSdiTabBg.setTag("");
                mSdiTabBg.setImageDarkData(new ImageDarkData(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.laputafloor_shape_transparent)).toString(), ""
                        , JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_shape_transparent).showImageOnLoading(R.drawable.laputafloor_shape_transparent)));
                mSdiTabBgBackup.setImageDarkData(new ImageDarkData(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.laputafloor_shape_transparent)).toString(), ""
                        , JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_shape_transparent).showImageOnLoading(R.drawable.laputafloor_shape_transparent)));
            }
        }
        if (mLaputaFragment != null) {
            mLaputaFragment.setHeadNavData(headNavData, bottomHeight[0]);
        }
        changeSkin();
    }

    /**
     * Line indicator that, on selection, takes its color from the extendStyle for the selected
     * tab's pageScene. When no such style exists it keeps the color it already has.
     */
    private class TabLineIndicator extends LinePagerIndicator {

        public TabLineIndicator(Context context) {
            super(context);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (mLaputaTopTabCell != null
                    && mLaputaTopTabCell.laputaTopTabData != null
                    && mLaputaTopTabCell.laputaTopTabData.style != null
                    && mLaputaTopTabCell.laputaTopTabData.style.extendStyle != null
                    && !mLaputaTopTabCell.laputaTopTabData.style.extendStyle.isEmpty()) {
                if (position >= 0 && mLaputaTopTabItemData != null && mLaputaTopTabItemData.size() > position) {
                    LaputaTopTabItemData laputaTopTabItemData = mLaputaTopTabItemData.get(position);
                    if (laputaTopTabItemData != null && !TextUtils.isEmpty(laputaTopTabItemData.pageScene)) {
                        LaputaTopTabData.StyleBean.ExtendStyle extendStyle = mLaputaTopTabCell.laputaTopTabData.style.extendStyle.get(laputaTopTabItemData.pageScene);
                        if (extendStyle != null && extendStyle.tab != null && extendStyle.tab.indicator != null) {
                            setColors(extendStyle.tab.indicator.bgColor);
                        }
                    }
                }
            }
        }
    }


    /**
     * Title view that keeps the raw normal and selected colors and passes skin-mapped versions to
     * its parent class, so applySkin can re-map from the raw values after a skin change.
     */
    private class TabIndicator extends ColorTransitionPagerTitleView implements ISkinSupportChanged {
        TextViewData select;
        TextViewData unSelect;
        private int realNormalColor;
        private int realSelectedColor;
        private LaputaSkinColorHelper laputaSkinColorHelper;

        public TabIndicator(Context context, TextViewData select, TextViewData unSelect) {
            super(context);
            this.select = select;
            this.unSelect = unSelect;
            laputaSkinColorHelper = new LaputaSkinColorHelper(this);
            // Each title registers itself with the skin manager and with this floor's dark root,
            // so skin switches reach it through applySkin.
            LaputaCellUtils.setDarkRootViewOne(LaputaTopTabView.this, this);
            SkinManager.getInstance().addSkinSupport(context, this);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            // Selecting a title first recolors the whole strip for the selected tab's scene, then
            // applies the selected size and font; the default size is the formatted 17.
            setTabText(index);
            LaputaCellUtils.setTextSize(this, select != null ? select.fontSize : LaputaCellUtils.getFormatSize(17));
            if (select != null) {
                LaputaCellUtils.setFontType(this, select.fontFamily, select.fontWeight);
            }
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            // A deselected title uses the unselect size, or the formatted 15 by default, and font.
            LaputaCellUtils.setTextSize(this, unSelect != null ? unSelect.fontSize : LaputaCellUtils.getFormatSize(15));
            if (unSelect != null) {
                LaputaCellUtils.setFontType(this, unSelect.fontFamily, unSelect.fontWeight);
            }
        }

        @Override
        public void setNormalColor(int color) {
            // Keeping the raw color means applySkin re-maps from the original value rather than
            // from an already mapped one.
            realNormalColor = color;
            super.setNormalColor(laputaSkinColorHelper != null ? laputaSkinColorHelper.getTargetColor(color) : color);
        }

        @Override
        public void setSelectedColor(int color) {
            realSelectedColor = color;
            super.setSelectedColor(laputaSkinColorHelper != null ? laputaSkinColorHelper.getTargetColor(color) : color);
        }

        @Override
        public void applySkin() {
            setNormalColor(realNormalColor);
            setSelectedColor(realSelectedColor);
        }

        @Override
        public View getView() {
            return this;
        }
    }

    /**
     * ViewPager的适配器
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LaputaFragment laputaFragment = mFragments.get(position);
            // A child is created only when the map holds none for this position and the position
            // is inside the list.
            if (laputaFragment == null && mLaputaTopTabItemData.size() > position) {
                LaputaTopTabItemData laputaTopTabItemData = mLaputaTopTabItemData.get(position);
                if (laputaTopTabItemData != null) {
                    laputaFragment = LaputaFragment.newInstance(laputaTopTabItemData.pageId, "", laputaTopTabItemData.dataIds);
                    // The header callback is honored only while its position is still selected, so
                    // a background page that finishes loading does not replace the visible header.
                    laputaFragment.setChild(true, position, new LaputaFragment.OnHeadNavListener() {
                        @Override
                        public void onHeadNavData(int position, HeadNavData headNavData, LaputaFragment laputaFragment) {
                            if (mSelectPosition == position) {
                                setChildPageId(laputaFragment);
                                if (mLaputaFragment != null && headNavData != null) {
                                    setHeadNav(headNavData);
                                }
                            }
                        }
                    });
                    // The child is stored before returning, so cellInitFirst, setCurrentFragment
                    // and the bus listener can reach it by position.
                    mFragments.put(position, laputaFragment);
                }
            }
            return laputaFragment;
        }

        @Override
        public int getCount() {
            return mLaputaTopTabItemData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is kept with a null value; the next getItem for this position builds a new
            // child. FragmentStatePagerAdapter itself keeps the saved state of the destroyed page.
            mFragments.put(position, null);
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Syncs the newly selected child once the pager is idle and the position differs from the last
     * one handled: pending refresh, hidden state, header, then a page view. Example: swiping from
     * 0 to 1 reports onPageSelected(1) while settling, and the work runs when the state turns
     * idle.
     */
    private void setCurrentFragment() {
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            if (this.mOldSelectIndex != mSelectPosition) {
                if (mFragments != null && mSelectPosition >= 0) {
                    LaputaFragment curFragment = mFragments.get(mSelectPosition);
                    if (curFragment != null) {

                        // The pending-refresh flag set in bindView is consumed here, so a
                        // background page reloads only once when first shown.
                        if (curFragment.mIsNeedRefresh) {
                            curFragment.mIsNeedRefresh = false;
                            curFragment.refresh();
                        }
                        this.setChildPageId(curFragment);
                        if (mLaputaFragment != null && curFragment.mHeadNavData != null) {
                            setHeadNav(curFragment.mHeadNavData);
                        }
                    }
                }

                // The position is recorded before the page view is sent, so the idle callback that
                // follows a selection does not send a second one.
                this.mOldSelectIndex = mSelectPosition;
                sendPagePv(mSelectPosition);
            }
        }
    }

    /**
     * 发送页面PV
     *
     * @param position 当前Tab位置
     */
    private void sendPagePv(int position) {
        // Sends a page view using the tab's pageMTAJsonParams as both a JSON string and a map,
        // under the page id taken from the cell. A tab without params sends null for both.
        if (mLaputaTopTabCell != null) {
            HashMap<String, String> params = new HashMap<>();
            if (mLaputaTopTabItemData != null && position >= 0 && position < mLaputaTopTabItemData.size()) {
                LaputaTopTabItemData laputaTopTabItemData = mLaputaTopTabItemData.get(position);
                if (laputaTopTabItemData != null) {
                    params = laputaTopTabItemData.pageMTAJsonParams;
                }
            }
            String pageParam = params != null ? JSON.toJSONString(params) : null;
            LaputaStatUtils.sendPagePv(getContext(), LaputaStatUtils.getPageId(mLaputaTopTabCell), pageParam, params);
        }
    }

    /**
     * Makes the given child match the parent's hidden state and hides every other child that is
     * still visible. When the parent is the current page, it also records the child's page id
     * globally and closes the parent's dialog.
     */
    private void setChildPageId(LaputaFragment laputaFragment) {
        if (mLaputaFragment != null && laputaFragment != null) {
            if (laputaFragment.isHidden() != mLaputaFragment.isHidden()) {
                laputaFragment.onHiddenChanged(mLaputaFragment.isHidden());
            }
        }
        if (mFragments != null && !mFragments.isEmpty()) {
            for (Map.Entry<Integer, LaputaFragment> entry : mFragments.entrySet()) {
                LaputaFragment item = entry.getValue();
                if (item != null && item != laputaFragment) {
                    // Children already hidden by either flag are skipped, so they do not get a
                    // repeated hide callback.
                    if (!item.isLaputaHidden() && !item.isHidden()) {
                        item.onHiddenChanged(true);
                    }
                }
            }
        }

        // The global child page id changes only while the parent's page id equals
        // LaputaCellUtils.mCurrentPageId, so a tab floor in a page that is not current does not
        // overwrite it.
        if (laputaFragment != null && mLaputaFragment != null && !TextUtils.isEmpty(mLaputaFragment.mPageId) && mLaputaFragment.mPageId.equals(LaputaCellUtils.mCurrentPageId)) {
            LaputaCellUtils.mCurrentChildPageId = laputaFragment.mPageId;
            if (mLaputaFragment != null) {
                mLaputaFragment.dismissDialog();
            }
        }
    }

    /**
     * 获取父fragment,并设置他不支持下拉刷新
     */
    private void getParentFragment(LaputaTopTabCell cell) {
        // The lookup runs only while the manager or the parent is still unknown; once both are
        // found, later cells do not replace them.
        if ((mFragmentManager == null || mLaputaFragment == null) && cell != null && cell.serviceManager != null) {
            mLaputaFragment = cell.serviceManager.getService(LaputaFragment.class);
            if (mLaputaFragment != null) {
                mFragmentManager = mLaputaFragment.getChildFragmentManager();
                // The parent's pull-down refresh is disabled, because this floor's pager children
                // handle their own content.
                mLaputaFragment.setPullDisabled();
            }
        }
    }

    /**
     * Default header for the first bind: an empty HeadNavData whose cell height is the formatted
     * 44 plus the status bar height.
     */
    private HeadNavData getHeadHavData() {
        HeadNavData headNavData = new HeadNavData();
        JdhFixHeadNavCell cell = new JdhFixHeadNavCell();
        cell.style = new Style();
        cell.style.height = LaputaCellUtils.getFormatSize(44) + LaputaDeviceUtils.getStatusBarHeight();
        headNavData.cell = cell;
        return headNavData;
    }

    /**
     * 上报Tab点击埋点
     */
    private void sendTabClickStat(int position) {
        // Builds the tab click stat. The extendStyle jump info for the tab's pageScene wins over
        // the floor-wide jump info, and an empty event id falls back to the cell's default.
        HashMap<String, String> mtaJsonParams = null;
        String mtaEventId = null;
        boolean isExtend = false;
        LaputaTopTabItemData laputaTopTabItemData = null;
        if (mLaputaTopTabItemData != null && position >= 0 && position < mLaputaTopTabItemData.size()) {
            laputaTopTabItemData = mLaputaTopTabItemData.get(position);
            if (laputaTopTabItemData != null && mLaputaTopTabCell != null) {
                LaputaTopTabData.StyleBean.ExtendStyle extendStyle = mLaputaTopTabCell.getExtendStyle(laputaTopTabItemData.pageScene);
                if (extendStyle != null && extendStyle.tab != null && extendStyle.tab.jumpLinkInfo != null) {
                    isExtend = true;
                    mtaEventId = extendStyle.tab.jumpLinkInfo.mtaEventId;
                    mtaJsonParams = extendStyle.tab.jumpLinkInfo.mtaJsonParam;
                }
            }
        }
        // The floor-wide jump info is used only when no extendStyle jump info was found for this
        // tab.
        if (!isExtend && mLaputaTopTabCell != null
                && mLaputaTopTabCell.laputaTopTabData != null && mLaputaTopTabCell.laputaTopTabData.style != null
                && mLaputaTopTabCell.laputaTopTabData.style.jumpLinkInfo != null) {
            mtaEventId = mLaputaTopTabCell.laputaTopTabData.style.jumpLinkInfo.mtaEventId;
            mtaJsonParams = mLaputaTopTabCell.laputaTopTabData.style.jumpLinkInfo.mtaJsonParam;
        }
        if (mtaJsonParams == null) {
            mtaJsonParams = new HashMap<>();
        }

        if (laputaTopTabItemData != null && laputaTopTabItemData.dataIdsBean != null && !TextUtils.isEmpty(laputaTopTabItemData.dataIdsBean.rightId)) {
            // When the tab's parsed dataIds carry a rightId, it is added as ServicePackID. The map
            // may be the one held by the style data, so the key is written into that map itself.
            mtaJsonParams.put("ServicePackID", laputaTopTabItemData.dataIdsBean.rightId);
        }

        LaputaStatUtils.sendClickParam(getContext(), TextUtils.isEmpty(mtaEventId) ? LaputaStatUtils.getEventId(mLaputaTopTabCell) : mtaEventId, "", LaputaStatUtils.getPageId(mLaputaTopTabCell), mtaJsonParams);
    }

}
