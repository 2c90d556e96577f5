/*
 * Builds a banner header that stacks three overlay layers on the inherited banner pager: a head
 * bar (location, title image, shop and message icons with an unread badge), a search bar with an
 * optional scan icon, and a popup offering a switch to a newly located city. init creates all
 * three layers hidden; cellInit gets the bus and location-permission services from the cell and
 * registers dealEvent; bindView applies the cell's BannerOtherData and may start one location
 * lookup. onMeasure and onLayout place each layer by hand against the pager's measured size: the
 * head and popup go below the status bar, and the search bar sits on the pager's bottom edge. A
 * location result can show the popup, store the city without telling the user, or do nothing. The
 * popup hides itself after ten seconds through a handler that holds the view weakly. Bus events
 * update the badge count or the city label, or start a new lookup.
 */
package com.jd.health.laputa.floor.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jd.framework.json.JDJSON;
import com.jd.health.laputa.eventbus.BusSupport;
import com.jd.health.laputa.eventbus.Event;
import com.jd.health.laputa.eventbus.EventHandlerWrapper;
import com.jd.health.laputa.floor.R;
import com.jd.health.laputa.floor.bean.BannerOtherData;
import com.jd.health.laputa.floor.cell.JdhBannerHeadCell;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.api.provider.ILocationProvider;
import com.jd.health.laputa.platform.bean.ImageDarkData;
import com.jd.health.laputa.platform.bean.JumpData;
import com.jd.health.laputa.platform.bean.LocationCityData;
import com.jd.health.laputa.platform.bean.RefreshEvent;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.floor.support.LocationPermissionSupport;
import com.jd.health.laputa.platform.log.LaputaLogger;
import com.jd.health.laputa.platform.preferences.LaputaSharedPreferences;
import com.jd.health.laputa.platform.skin.widget.SkinDraweeImageView;
import com.jd.health.laputa.platform.skin.widget.SkinFrameLayout;
import com.jd.health.laputa.platform.skin.widget.SkinLinearLayout;
import com.jd.health.laputa.platform.skin.widget.SkinTextView;
import com.jd.health.laputa.platform.ui.view.LaputaCommonImageView;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaDeviceUtils;
import com.jd.health.laputa.platform.utils.LaputaImageUtils;
import com.jd.health.laputa.platform.utils.LaputaInflaterUtils;
import com.jd.health.laputa.platform.utils.LaputaJsonUtils;
import com.jd.health.laputa.platform.utils.LaputaJumpUtils;
import com.jd.health.laputa.platform.utils.LaputaTextUtils;
import com.jd.health.laputa.structure.BaseCell;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class JdhBannerHeadView extends LaputaBannerView {

    /**
     * Scaled by getFormatSize once, at class load. The message and shop icon boxes are ICON_SIZE +
     * ICON_PADDING + ICON_INSTANCE wide and ICON_SIZE + 2 * ICON_PADDING tall, and their padding
     * shrinks the drawn image back to ICON_SIZE square. This gives a larger tap area than the
     * image.
     */
    private static final int ICON_SIZE = LaputaCellUtils.getFormatSize(22);

    private static final int ICON_INSTANCE = LaputaCellUtils.getFormatSize(9);

    /**
     * Also pads the head bar by this amount above and below HEAD_HEIGHT. onMeasure and onLayout
     * both use HEAD_HEIGHT + 2 * ICON_PADDING, so the head content stays centred on a HEAD_HEIGHT
     * band.
     */
    private static final int ICON_PADDING = LaputaCellUtils.getFormatSize(18);

    private static final int HEAD_HEIGHT = LaputaCellUtils.getFormatSize(30);

    /**
     * The exact height given to the search layer in onMeasure. onLayout also falls back to it when
     * the layer's params are not this view's LayoutParams type.
     */
    private static final int SEARCH_HEIGHT = LaputaCellUtils.getFormatSize(60);

    /**
     * The exact measured height of the popup, and the layout fallback when its params are not this
     * view's LayoutParams type.
     */
    private static final int POP_HEIGHT = LaputaCellUtils.getFormatSize(44);

    /**
     * The popup's distance below the status bar, counted from the top padding.
     */
    private static final int POP_MARGIN_TOP = LaputaCellUtils.getFormatSize(25);

    /**
     * 默认：定位显示你在
     */
    private static final String TIP_TEXT = "定位显示你在";

    /**
     * 默认：切换到
     */
    private static final String SWITCH_TEXT = "切换到";

    /**
     * The only message code MyHandler acts on. It closes the popup, and showPop removes any
     * pending copy before scheduling a new one.
     */
    private static final int MSG_HIDE_POP = 1;

    /**
     * Unread count behind the badge. init seeds it from the message provider, and
     * "bus_producer_set_msg_count" events replace it.
     */
    private int mMsgCount;

    /**
     * Copied from the cell's height in initBannerOtherData, but only while a BusSupport service is
     * present.
     */
    private int mHeight;

    private ConstraintLayout mClHead;

    private LaputaCommonImageView mCivLocation;

    private LaputaCommonImageView mCivBuy;

    private LaputaCommonImageView mCivMsg;

    private LaputaCommonImageView mCivArrow;

    private LaputaCommonImageView mCivTitle;

    private TextView mTvLocation;

    private TextView mTvDot;

    private FrameLayout mFlSearch;

    private LaputaCommonImageView mCivSearch;

    private LaputaCommonImageView mCivScan;

    private LaputaCommonImageView mCivShadow;

    private LinearLayout mLlSearch;

    private TextView mTvSearch;

    private ConstraintLayout mClPop;

    private LaputaCommonImageView mCivPopBg;

    private TextView mTvCity;

    private TextView mTvChangeCity;

    private LaputaCommonImageView mCivCityChange;

    private LaputaCommonImageView mCivCityClose;

    /**
     * Popup tip template from the cell's location tip data. showPop replaces "%@" with the new
     * city name and uses built-in text when the template is empty or has no placeholder.
     */
    private String mTipText;

    /**
     * Template for the switch label, with the same "%@" rule as mTipText.
     */
    private String mSwitchText;

    /**
     * Routes bus events of type "bus_type_floor_view" to the method named by the string
     * "dealEvent", so renaming that method breaks delivery. It is registered in cellInit only
     * after a BusSupport is found.
     */
    private EventHandlerWrapper eventHandlerWrapper = BusSupport.wrapEventHandler("bus_type_floor_view", null, this, "dealEvent");

    public JdhBannerHeadView(Context context) {
        super(context);
    }

    public JdhBannerHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JdhBannerHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the message count before the layers exist. The badge stays hidden until setMsgCount
     * runs from a bind or an event. Head, search and popup are added in that order, so the popup
     * is drawn above the others by default child order.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mMsgCount = Laputa.getInstance().getMsgProvider().getMsgCount();
        initHead(getContext().getApplicationContext());
        initSearch(getContext().getApplicationContext());
        initPop(getContext().getApplicationContext());
    }

    /**
     * Taken from the first cell whose service manager provides it, and kept afterwards.
     * skipSelectCity does nothing while it is null.
     */
    private BusSupport mBusSupport;

    /**
     * bindView reads its permission listener, so location lookups start only once this service is
     * found.
     */
    private LocationPermissionSupport mLocationPermissionSupport;

    /**
     * The cell from the latest cellInit or bindView. Click handlers, isShowLocation and changeCity
     * read it when they run, not when they are created.
     */
    private BaseCell mBaseCell;

    /**
     * Services are looked up only while still null, so later cells cannot replace them. The tip
     * texts are read here so a popup shown before the next bind already has templates.
     */
    @Override
    public void cellInit(LaputaCell baseCell) {
        super.cellInit(baseCell);
        this.mBaseCell = baseCell;
        if (baseCell.serviceManager != null) {
            if (mLocationPermissionSupport == null) {
                mLocationPermissionSupport = baseCell.serviceManager.getService(LocationPermissionSupport.class);
            }
            if (mBusSupport == null) {
                mBusSupport = baseCell.serviceManager.getService(BusSupport.class);
            }
        }
        // Registers on every cellInit call, not only the first. Events reach dealEvent only after
        // this step.
        if (mBusSupport != null) {
            mBusSupport.register(eventHandlerWrapper);
        }
        if (mBaseCell instanceof JdhBannerHeadCell) {
            JdhBannerHeadCell bannerHeadCell = (JdhBannerHeadCell) mBaseCell;
            if (bannerHeadCell.mBannerOtherData != null && bannerHeadCell.mBannerOtherData.bannerLocationTipData != null) {
                mTipText = bannerHeadCell.mBannerOtherData.bannerLocationTipData.tipText;
                mSwitchText = bannerHeadCell.mBannerOtherData.bannerLocationTipData.switchText;
            }
        }
    }

    /**
     * Snapshot of the bound cell's extra data. setMsgCount and every click handler read it at the
     * time they run.
     */
    private BannerOtherData mBannerOtherData;

    /**
     * A lookup starts only if this view has not started one yet, the permission listener reports
     * permission, the cell shows location, and more than a day has passed since CITY_CHANGE_TIME.
     */
    @Override
    public void bindView(LaputaCell baseCell) {
        super.bindView(baseCell);
        this.mBaseCell = baseCell;
        if (baseCell instanceof JdhBannerHeadCell) {
            initBannerOtherData(((JdhBannerHeadCell) baseCell));
        }
        if (!mIsLocationChecked && mLocationPermissionSupport != null && mLocationPermissionSupport.mOnLocationPermissionListener != null && mLocationPermissionSupport.mOnLocationPermissionListener.hasLocationPermission()) {
            if (isShowLocation()) {
                final long cityChangeTime = LaputaSharedPreferences.getInstance().getLong(LaputaSharedPreferences.KeyConstant.CITY_CHANGE_TIME, 0);
                // One day is 24 * 60 * 60 * 1000 = 86,400,000 ms. If the stored time is T, a bind
                // at T + 23h skips the lookup and a bind at T + 25h runs it. A missing key reads
                // as 0, so the first run always qualifies. mIsLocationChecked is set only when the
                // lookup fires, so a skipped bind is checked again next time.
                if ((System.currentTimeMillis() - cityChangeTime) > 24 * 60 * 60 * 1000) {
                    mIsLocationChecked = true;
                    getLocationCity();
                }
            }
        }
    }

    /**
     * Refreshes the badge, then applies each section on its own: nav head, search bar, shop icon,
     * message icon, title image and popup styling. Each section shows or hides its views from its
     * own data, so one missing section does not affect the others.
     */
    private void initBannerOtherData(JdhBannerHeadCell bannerHeadCell) {
        setMsgCount();

        if (bannerHeadCell != null) {
            // Height is recorded only when it differs and the bus service exists.
            if (bannerHeadCell.height != mHeight && mBusSupport != null) {
                mHeight = bannerHeadCell.height;
            }

            mBannerOtherData = bannerHeadCell.mBannerOtherData;

            // The head bar is visible only when nav data exists. Without it, the location icons
            // and the whole head are hidden in the else branch.
            if (mBannerOtherData != null && mBannerOtherData.getBannerNav() != null) {
                mClHead.setVisibility(VISIBLE);

                String locationIcon = null;
                String locationImgUrl = null;
                String locationImgDot = null;

                // positionData sets the label style and the icon sizes. Its three URLs feed the
                // visibility checks below, so without positionData both location icons stay
                // hidden.
                if (mBannerOtherData.getBannerNav().positionData != null) {
                    BannerOtherData.BannerNavBean.PositionData positionData = mBannerOtherData.getBannerNav().positionData;
                    if (positionData != null) {
                        mTvLocation.setTextColor(positionData.locationColor);
                        locationIcon = positionData.positionUrl;
                        locationImgDot = positionData.floorBuryPoint;
                        locationImgUrl = positionData.arrowImgurl;
                        LaputaCellUtils.setFontWeight(mTvLocation, positionData.locationFontWeight);
                        mTvLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, positionData.locationFontSize);
                        LaputaCellUtils.setSize(positionData.arrowImgWidth, positionData.arrowImgHeight, mCivArrow);
                        LaputaCellUtils.setSize(positionData.positionIconWidth, positionData.positionIconHeight, mCivLocation);
                    }
                }

                // Each icon is hidden when its URL is empty. Otherwise it loads with a bundled
                // drawable as the failure image.
                if (mBannerOtherData.getBannerNav().isLocationShow()) {
                    if (TextUtils.isEmpty(locationIcon)) {
                        mCivLocation.setVisibility(GONE);
                    } else {
                        mCivLocation.setVisibility(VISIBLE);
                        LaputaImageUtils.displayImage(locationIcon, mCivLocation, JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_location));
                    }

                    if (TextUtils.isEmpty(locationImgUrl)) {
                        mCivArrow.setVisibility(GONE);
                    } else {
                        mCivArrow.setVisibility(VISIBLE);
                        LaputaImageUtils.displayImage(locationImgUrl, mCivArrow, JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_floor_arrow));
                    }
                    mTvLocation.setVisibility(VISIBLE);
                    // Rebuilds the label from the stored city JSON, as initHead does. A missing
                    // entry, a failed parse or an empty name all fall back to the fixed default
                    // city literal.
                    String cityName = "";
                    final String currentCity = LaputaSharedPreferences.getInstance().getString(LaputaSharedPreferences.KeyConstant.CURRENT_CITY_INFO, "");
                    if (!TextUtils.isEmpty(currentCity)) {
                        final LocationCityData.DataBean currentCityBean = LaputaJsonUtils.parseObject(currentCity, LocationCityData.DataBean.class);
                        if (currentCityBean != null) {
                            cityName = currentCityBean.getCityName();
                        }
                    }
                    if (TextUtils.isEmpty(cityName)) {
                        cityName = "北京";
                    }
                    mTvLocation.setText(cityName);
                } else {
                    mCivLocation.setVisibility(GONE);
                    mCivArrow.setVisibility(GONE);
                    mTvLocation.setVisibility(GONE);
                }
            } else {
                mCivLocation.setVisibility(GONE);
                mCivArrow.setVisibility(GONE);
                mClHead.setVisibility(GONE);
            }

            if (mBannerOtherData != null && mBannerOtherData.getBannerSearch() != null) {

                // Style values are applied only when styleData exists. Otherwise sizes and colours
                // from the previous bind, or from initSearch, stay in place.
                if (mBannerOtherData.getBannerSearch().styleData != null) {
                    BannerOtherData.BannerSearchBean.StyleData styleData = mBannerOtherData.getBannerSearch().styleData;
                    // The outer frame takes its height from shadowImgHeight. onLayout reads this
                    // height back from the layout params to fix the search layer's top edge.
                    LaputaCellUtils.setHeight(styleData.shadowImgHeight, mFlSearch);
                    LaputaCellUtils.setMargin(styleData.margin, mLlSearch);
                    LaputaCellUtils.setHeight(styleData.searchHeight, mLlSearch);
                    LaputaCellUtils.setViewBgColor(mLlSearch, styleData.cornerRadius, styleData.bgColor, styleData.borderWidth, styleData.borderColor, Color.WHITE, styleData.searchHeight);
                    LaputaCellUtils.setSize(styleData.searchIconWidth, styleData.searchIconHeight, mCivSearch);
                    LaputaCellUtils.setSize(styleData.scanIconWidth, styleData.scanIconHeight, mCivScan);
                    LaputaCellUtils.setHeight(styleData.shadowImgHeight, mCivShadow);
                    mTvSearch.setTextColor(styleData.textColor);
                    mTvSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleData.textFontSize);
                    // The shadow is hidden unless showShadowBox is set. When it shows, a failed
                    // load falls back to a transparent shape.
                    if (styleData.showShadowBox) {
                        mCivShadow.setVisibility(VISIBLE);
                        LaputaImageUtils.displayImage(styleData.shadowImgUrl, mCivShadow, JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_shape_transparent));
                    } else {
                        mCivShadow.setVisibility(GONE);
                    }
                }

                mFlSearch.setVisibility(VISIBLE);

                // The search icon changes only when a URL is present. An empty URL keeps the image
                // from an earlier bind. The dark-mode URL goes in through ImageDarkData.
                if (!LaputaTextUtils.isTextEmpty(mBannerOtherData.getBannerSearch().getSearchImgUrl())) {
                    mCivSearch.setImageDarkData(new ImageDarkData(mBannerOtherData.getBannerSearch().getSearchImgUrl(), mBannerOtherData.getBannerSearch().darkSearchImgUrl));
                }
                // getTextNotNull keeps a null search text from reaching setText.
                mTvSearch.setText(LaputaTextUtils.getTextNotNull(mBannerOtherData.getBannerSearch().getSearchText()));
                // The scan icon needs all four: the show flag, a scan bean, a non-empty scan URL,
                // and the global switch provider allowing it.
                if (mBannerOtherData.getBannerSearch().isShowScan() && mBannerOtherData.getBannerSearch().getScan() != null && !TextUtils.isEmpty(mBannerOtherData.getBannerSearch().getScan().getScanImgUrl()) && Laputa.getInstance().getSwitchProvider().showScan()) {
                    mCivScan.setVisibility(VISIBLE);
                    JDDisplayImageOptions displayImageOptions = JDDisplayImageOptions.createSimple();
                    displayImageOptions.showImageOnFail(R.drawable.laputafloor_scan).showImageOnLoading(R.drawable.laputafloor_shape_transparent);
                    mCivScan.setImageDarkData(new ImageDarkData(mBannerOtherData.getBannerSearch().getScan().getScanImgUrl(), mBannerOtherData.getBannerSearch().getScan().darkScanImgUrl, displayImageOptions));
                } else {
                    mCivScan.setVisibility(GONE);
                }
            } else {
                mFlSearch.setVisibility(GONE);
            }

            // When the shop icon shows, its padding is cleared because the data supplies its exact
            // size and margins. This replaces the ICON_PADDING tap box set in initHead.
            if (mBannerOtherData != null && mBannerOtherData.getBannerNav() != null && mBannerOtherData.getBannerNav().getShopInfo() != null && !TextUtils.isEmpty(mBannerOtherData.getBannerNav().getShopInfo().getPictureUrl())) {
                mCivBuy.setVisibility(VISIBLE);
                LaputaCellUtils.setSize(mBannerOtherData.getBannerNav().getShopInfo().width, mBannerOtherData.getBannerNav().getShopInfo().height, mCivBuy);
                mCivBuy.setPadding(0, 0, 0, 0);
                LaputaCellUtils.setMargin(mBannerOtherData.getBannerNav().getShopInfo().margin, mCivBuy);
                LaputaImageUtils.displayImage(mBannerOtherData.getBannerNav().getShopInfo().getPictureUrl(), mCivBuy);
            } else {
                // Margins are zeroed when the icon is hidden, so values from an earlier bind do
                // not carry over.
                LaputaCellUtils.setMargin(new int[]{0, 0, 0, 0}, mCivBuy);
                mCivBuy.setVisibility(GONE);
            }

            // Same rule as the shop icon. setMsgCount also requires this icon's URL before showing
            // the badge.
            if (mBannerOtherData != null && mBannerOtherData.getBannerNav() != null && mBannerOtherData.getBannerNav().getMessageInfo() != null && !TextUtils.isEmpty(mBannerOtherData.getBannerNav().getMessageInfo().getPictureUrl())) {
                mCivMsg.setVisibility(VISIBLE);
                LaputaCellUtils.setSize(mBannerOtherData.getBannerNav().getMessageInfo().width, mBannerOtherData.getBannerNav().getMessageInfo().height, mCivMsg);
                mCivMsg.setPadding(0, 0, 0, 0);
                LaputaCellUtils.setMargin(mBannerOtherData.getBannerNav().getMessageInfo().margin, mCivMsg);
                LaputaImageUtils.displayImage(mBannerOtherData.getBannerNav().getMessageInfo().getPictureUrl(), mCivMsg);
            } else {
                LaputaCellUtils.setMargin(new int[]{0, 0, 0, 0}, mCivMsg);
                mCivMsg.setVisibility(GONE);
            }

            if (mBannerOtherData != null && mBannerOtherData.getBannerNav() != null && !TextUtils.isEmpty(mBannerOtherData.getBannerNav().getTitleImgUrl())) {
                mCivTitle.setVisibility(VISIBLE);
                // With no titleImgStyle, the title goes back to the 105 by 21 format-unit default
                // from initHead.
                if (mBannerOtherData.getBannerNav().titleImgStyle != null) {
                    LaputaCellUtils.setSize(mBannerOtherData.getBannerNav().titleImgStyle.width, mBannerOtherData.getBannerNav().titleImgStyle.height, mCivTitle);
                } else {
                    LaputaCellUtils.setSize(LaputaCellUtils.getFormatSize(105), LaputaCellUtils.getFormatSize(21), mCivTitle);
                }
                LaputaImageUtils.displayImage(mBannerOtherData.getBannerNav().getTitleImgUrl(), mCivTitle);
            } else {
                mCivTitle.setVisibility(GONE);
            }

            // Styles the popup only when tip data is present, and stores its templates for
            // showPop.
            if (mBannerOtherData != null && mBannerOtherData.bannerLocationTipData != null) {
                BannerOtherData.BannerLocationTipData bannerLocationTipData = mBannerOtherData.bannerLocationTipData;
                LaputaCellUtils.setSize(bannerLocationTipData.bgImgWidth, bannerLocationTipData.bgImgHeight, mClPop);
                LaputaCellUtils.setSize(bannerLocationTipData.bgImgWidth, bannerLocationTipData.bgImgHeight, mCivPopBg);
                LaputaImageUtils.displayImage(bannerLocationTipData.bgImg, mCivPopBg, JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_location_pop_bg));
                LaputaCellUtils.setFontWeight(mTvCity, bannerLocationTipData.tipTextFontWeight);
                LaputaCellUtils.setTextSize(mTvCity, bannerLocationTipData.tipTextFontSize);
                // The padding[0] value is scaled by 0.85 and then truncated. For example, 15 *
                // 0.85 = 12.75 becomes 12.
                int paddingLeft = (int) ((LaputaCellUtils.getArrayData(bannerLocationTipData.padding, 0) * 0.85f));
                LaputaCellUtils.setMarginTopLeft(paddingLeft, LaputaCellUtils.getArrayData(bannerLocationTipData.padding, 3), mTvCity);
                mTvCity.setTextColor(bannerLocationTipData.tipTextFontColor);
                LaputaCellUtils.setFontWeight(mTvChangeCity, bannerLocationTipData.switchTextFontWeight);
                LaputaCellUtils.setTextSize(mTvChangeCity, bannerLocationTipData.switchTextFontSize);
                LaputaCellUtils.setMargin(bannerLocationTipData.switchTextMargin, mTvChangeCity);
                mTvChangeCity.setTextColor(bannerLocationTipData.switchTextFontColor);
                LaputaCellUtils.setSize(bannerLocationTipData.iconWidth, bannerLocationTipData.iconHeight, mCivCityChange);
                LaputaImageUtils.displayImage(bannerLocationTipData.iconImgUrl, mCivCityChange, JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_location_pop_change));
                LaputaCellUtils.setSize(bannerLocationTipData.closeImgWidth, bannerLocationTipData.closeImgHeight, mCivCityClose);
                // The close icon's right margin comes from padding[1].
                LaputaCellUtils.setMarginRight(LaputaCellUtils.getArrayData(bannerLocationTipData.padding, 1), mCivCityClose);
                LaputaImageUtils.displayImage(bannerLocationTipData.closeImgUrl, mCivCityClose, JDDisplayImageOptions.createSimple().showImageOnFail(R.drawable.laputafloor_location_pop_close));
                mTipText = bannerLocationTipData.tipText;
                mSwitchText = bannerLocationTipData.switchText;
            }
        }
    }

    /**
     * super.onMeasure runs first. Each layer is then measured again with the parent's width spec
     * and a fixed exact height, so these heights win over whatever super gave them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gives the head HEAD_HEIGHT + 2 * ICON_PADDING, the same span onLayout places it in.
        mClHead.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(HEAD_HEIGHT + (ICON_PADDING * 2), MeasureSpec.EXACTLY));
        mFlSearch.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SEARCH_HEIGHT, MeasureSpec.EXACTLY));
        mClPop.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(POP_HEIGHT, MeasureSpec.EXACTLY));
    }

    /**
     * Edges are computed from the banner pager's measured size, not this view's. Each layer needs
     * the pager to be measured before layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int measuredWidth = getUltraViewPager().getMeasuredWidth();
        final int measuredHeight = getUltraViewPager().getMeasuredHeight();
        final int paddingTop = getPaddingTop();
        final int paddingLeft = getPaddingLeft();
        int statusBarHeight = 0;
        // The status bar height is added only on API 19 and above. Below that, the layers start at
        // the top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = LaputaDeviceUtils.getStatusBarHeight();
        }

        if (mClHead != null) {
            // The head spans from ICON_PADDING above the status-bar line to HEAD_HEIGHT +
            // ICON_PADDING below it. Its height equals the measured height.
            mClHead.layout(paddingLeft, paddingTop + statusBarHeight - ICON_PADDING, measuredWidth, paddingTop + statusBarHeight + HEAD_HEIGHT + ICON_PADDING);
        }

        if (mFlSearch != null) {
            LayoutParams layoutParams = null;
            if (mFlSearch.getLayoutParams() instanceof LayoutParams) {
                layoutParams = (LayoutParams) mFlSearch.getLayoutParams();
            }
            // The search layer is bottom-aligned to the pager. For a pager 400 tall with a params
            // height of 60, it spans top 340 to bottom 400, inset by the params' left and right
            // margins.
            mFlSearch.layout(paddingLeft + (layoutParams != null ? layoutParams.leftMargin : 0), measuredHeight - (layoutParams != null ? layoutParams.height : SEARCH_HEIGHT), measuredWidth - (layoutParams != null ? layoutParams.rightMargin : 0), measuredHeight);
        }

        if (mClPop != null) {
            LayoutParams layoutParams = null;
            if (mClPop.getLayoutParams() instanceof LayoutParams) {
                layoutParams = (LayoutParams) mClPop.getLayoutParams();
            }
            // The popup's height comes from its params, which bindView sizes from bgImgHeight, and
            // falls back to POP_HEIGHT.
            mClPop.layout(paddingLeft, paddingTop + statusBarHeight + POP_MARGIN_TOP, measuredWidth, paddingTop + statusBarHeight + POP_MARGIN_TOP + (layoutParams != null ? layoutParams.height : POP_HEIGHT));
        }
    }

    /**
     * Builds the head in a ConstraintLayout. The location icon sits at the left, the city label to
     * its right, and the arrow after the label. The title is centred with equal 90-unit side
     * margins, the message icon is at the right edge, the shop icon is to its left, and the badge
     * is circle-constrained to the message icon. Ids are set before each view is used as a
     * constraint anchor.
     */
    private void initHead(Context context) {
        mClHead = new ConstraintLayout(context);
        mClHead.setId(R.id.laputafloor_cl_head);

        mCivLocation = new LaputaCommonImageView(context);
        mCivLocation.setId(R.id.laputafloor_civ_location);
        ConstraintLayout.LayoutParams locationParams = new ConstraintLayout.LayoutParams(LaputaCellUtils.getFormatSize(13), LaputaCellUtils.getFormatSize(18));
        locationParams.leftMargin = LaputaCellUtils.getFormatSize(12);
        locationParams.leftToLeft = mClHead.getId();
        locationParams.topToTop = mClHead.getId();
        locationParams.bottomToBottom = mClHead.getId();
        mClHead.addView(mCivLocation, locationParams);

        mTvLocation = new TextView(context);
        // A single line, a max width and end ellipsis make a long city name truncate instead of
        // pushing the arrow.
        mTvLocation.setSingleLine();
        mTvLocation.setEllipsize(TextUtils.TruncateAt.END);
        mTvLocation.setMaxWidth(LaputaCellUtils.getFormatSize(72));
        mTvLocation.setId(R.id.laputafloor_tv_location);
        mTvLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, LaputaCellUtils.getFormatSize(14));
        mTvLocation.setTextColor(Color.parseColor("#FFFFFFFF"));

        // Shows the stored city before any cell is bound, using the same fallback as
        // initBannerOtherData.
        String cityName = "";
        final String currentCity = LaputaSharedPreferences.getInstance().getString(LaputaSharedPreferences.KeyConstant.CURRENT_CITY_INFO, "");
        if (!TextUtils.isEmpty(currentCity)) {
            final LocationCityData.DataBean currentCityBean = LaputaJsonUtils.parseObject(currentCity, LocationCityData.DataBean.class);
            if (currentCityBean != null) {
                cityName = currentCityBean.getCityName();
            }
        }
        if (TextUtils.isEmpty(cityName)) {
            cityName = "北京";
        }
        mTvLocation.setText(cityName);

        ConstraintLayout.LayoutParams locationTextParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locationTextParams.leftToRight = mCivLocation.getId();
        locationTextParams.topToTop = mClHead.getId();
        locationTextParams.bottomToBottom = mClHead.getId();
        locationTextParams.leftMargin = LaputaCellUtils.getFormatSize(4);

        mClHead.addView(mTvLocation, locationTextParams);

        mCivArrow = new LaputaCommonImageView(context);
        mCivArrow.setId(R.id.laputafloor_civ_arrow);
        ConstraintLayout.LayoutParams arrowParams = new ConstraintLayout.LayoutParams(LaputaCellUtils.getFormatSize(7), LaputaCellUtils.getFormatSize(7));
        arrowParams.leftMargin = LaputaCellUtils.getFormatSize(4);
        arrowParams.leftToRight = mTvLocation.getId();
        arrowParams.topToTop = mClHead.getId();
        arrowParams.bottomToBottom = mClHead.getId();
        mClHead.addView(mCivArrow, arrowParams);

        mCivTitle = new LaputaCommonImageView(context);
        mCivTitle.setId(R.id.laputafloor_civ_title);
        ConstraintLayout.LayoutParams imageTitleParams = new ConstraintLayout.LayoutParams(LaputaCellUtils.getFormatSize(105), LaputaCellUtils.getFormatSize(21));
        imageTitleParams.topToTop = mClHead.getId();
        imageTitleParams.bottomToBottom = mClHead.getId();
        imageTitleParams.leftToLeft = mClHead.getId();
        imageTitleParams.rightToRight = mClHead.getId();
        imageTitleParams.rightMargin = LaputaCellUtils.getFormatSize(90);
        imageTitleParams.leftMargin = LaputaCellUtils.getFormatSize(90);
        mClHead.addView(mCivTitle, imageTitleParams);

        mCivMsg = new LaputaCommonImageView(context);
        mCivMsg.setId(R.id.laputafloor_civ_msg);
        ConstraintLayout.LayoutParams msgParams = new ConstraintLayout.LayoutParams(ICON_SIZE + ICON_PADDING + ICON_INSTANCE, ICON_SIZE + ICON_PADDING * 2);
        msgParams.rightToRight = mClHead.getId();
        msgParams.topToTop = mClHead.getId();
        msgParams.bottomToBottom = mClHead.getId();
        // The paddings mirror each other. The message icon has ICON_INSTANCE on its left and the
        // shop icon has ICON_INSTANCE on its right, so their drawn images sit 2 * ICON_INSTANCE
        // apart.
        mCivMsg.setPadding(ICON_INSTANCE, ICON_PADDING, ICON_PADDING, ICON_PADDING);
        mClHead.addView(mCivMsg, msgParams);

        mCivBuy = new LaputaCommonImageView(context);
        mCivBuy.setId(R.id.laputafloor_civ_buy);
        ConstraintLayout.LayoutParams buyParams = new ConstraintLayout.LayoutParams(ICON_SIZE + ICON_PADDING + ICON_INSTANCE, ICON_SIZE + ICON_PADDING * 2);
        buyParams.rightToLeft = mCivMsg.getId();
        buyParams.topToTop = mClHead.getId();
        buyParams.bottomToBottom = mClHead.getId();
        mCivBuy.setPadding(ICON_PADDING, ICON_PADDING, ICON_INSTANCE, ICON_PADDING);
        mClHead.addView(mCivBuy, buyParams);

        mTvDot = new TextView(context);
        mTvDot.setId(R.id.laputafloor_tv_dot);
        mTvDot.setVisibility(GONE);
        mTvDot.setTextSize(TypedValue.COMPLEX_UNIT_PX, LaputaCellUtils.getFormatSize(9));
        mTvDot.setGravity(Gravity.CENTER);
        // The same value is both the badge height and its corner radius, giving a pill shape. The
        // width wraps content, so "99+" widens it.
        int radius = LaputaCellUtils.getFormatSize(13);
        LaputaCellUtils.setViewRedDotBgColor(mTvDot, Color.parseColor("#FFFF552E"), 0, Color.parseColor("#FFFF552E"), radius);
        mTvDot.setTextColor(LaputaCellUtils.getFormatColor(R.color.laputafloor_white));

        ConstraintLayout.LayoutParams dotParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, radius);
        // Places the badge centre 10 format units from the message icon's centre at 45 degrees,
        // which is upper right in ConstraintLayout's clockwise-from-top angle.
        dotParams.circleConstraint = mCivMsg.getId();
        dotParams.circleAngle = 45;
        dotParams.circleRadius = LaputaCellUtils.getFormatSize(10);
        dotParams.endToEnd = mClHead.getId();
        dotParams.topToTop = mClHead.getId();

        mClHead.addView(mTvDot, dotParams);

        LayoutParams headParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEAD_HEIGHT + ICON_PADDING * 2);
        addView(mClHead, headParams);
        // The head starts hidden. initBannerOtherData shows it only when nav data exists.
        mClHead.setVisibility(GONE);

        // Acts only when bound data carries jump info. The bury point is copied onto the JumpData
        // before the click is dispatched.
        mCivBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseCell != null && mBannerOtherData != null && mBannerOtherData.getBannerNav() != null && mBannerOtherData.getBannerNav().getShopInfo() != null && mBannerOtherData.getBannerNav().getShopInfo().getJumpLinkInfo() != null) {
                    JumpData jumpData = LaputaJumpUtils.getJumpData(mBaseCell, mBannerOtherData.getBannerNav().getShopInfo().getJumpLinkInfo());
                    jumpData.floorBuryPoint = mBannerOtherData.getBannerNav().getShopInfo().getFloorBuryPoint();
                    LaputaJumpUtils.setClick(getContext(), mBaseCell, jumpData, null);
                }
            }
        });

        mCivMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseCell != null && mBannerOtherData != null && mBannerOtherData.getBannerNav() != null && mBannerOtherData.getBannerNav().getMessageInfo() != null && mBannerOtherData.getBannerNav().getMessageInfo().getJumpLinkInfo() != null) {
                    JumpData jumpData = LaputaJumpUtils.getJumpData(mBaseCell, mBannerOtherData.getBannerNav().getMessageInfo().getJumpLinkInfo());
                    jumpData.floorBuryPoint = mBannerOtherData.getBannerNav().getMessageInfo().getFloorBuryPoint();
                    LaputaJumpUtils.setClick(getContext(), mBaseCell, jumpData, null);
                }
            }
        });

        // The listener does nothing, but setting it makes the title clickable, so its taps are
        // consumed here.
        mCivTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The arrow, the location icon and the city label all open city selection.
        mCivArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skipSelectCity();
            }
        });

        mCivLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skipSelectCity();
            }
        });

        mTvLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skipSelectCity();
            }
        });
    }

    /**
     * Posts a "bus_producer_select_city" event to the fragment-level bus type with the label's
     * current text as "current_city". Nothing is sent until cellInit has found a BusSupport.
     */
    private void skipSelectCity() {
        if (mBusSupport != null && mTvLocation != null) {
            ArrayMap<String, String> args = new ArrayMap<>();
            String cityName = mTvLocation.getText() != null ? mTvLocation.getText().toString() : "";
            args.put("current_city", !TextUtils.isEmpty(cityName) ? cityName : "");
            mBusSupport.post(BusSupport.obtainEvent("bus_type_floor_fragment", "bus_producer_select_city", args, null));
        }
    }

    /**
     * Builds a full-width frame. Behind it is a shadow image; in front, a rounded box 45 units
     * tall with 12-unit side margins. The box holds the search icon, text with weight 1 and zero
     * width to fill the remaining space, and the scan icon.
     */
    private void initSearch(Context context) {
        mFlSearch = new SkinFrameLayout(context, true);

        mCivShadow = new SkinDraweeImageView(context, true);
        mCivShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        mCivShadow.setImageResource(R.drawable.laputafloor_search_shadow);
        // Drawee images follow the hierarchy's scale type, so FIT_XY is set there as well as on
        // the view.
        mCivShadow.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, SEARCH_HEIGHT);
        mFlSearch.addView(mCivShadow, shadowParams);

        mLlSearch = new SkinLinearLayout(context, true);
        mLlSearch.setGravity(Gravity.CENTER_VERTICAL);
        mLlSearch.setOrientation(LinearLayout.HORIZONTAL);

        // Uses this view's LayoutParams type, which onLayout checks for to read the margins and
        // the height.
        LayoutParams searchParams = new LayoutParams(LayoutParams.MATCH_PARENT, SEARCH_HEIGHT);
        FrameLayout.LayoutParams llSearchParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LaputaCellUtils.getFormatSize(45));
        llSearchParams.leftMargin = LaputaCellUtils.getFormatSize(12);
        llSearchParams.rightMargin = LaputaCellUtils.getFormatSize(12);
        llSearchParams.gravity = Gravity.CENTER_HORIZONTAL;
        mLlSearch.setBackgroundResource(R.drawable.laputafloor_shape_rect_ffe7e0e0_25);

        mCivSearch = new SkinDraweeImageView(context, true);
        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(LaputaCellUtils.getFormatSize(15), LaputaCellUtils.getFormatSize(15));
        searchIconParams.leftMargin = LaputaCellUtils.getFormatSize(20);
        mLlSearch.addView(mCivSearch, searchIconParams);

        mTvSearch = new SkinTextView(context, true);
        mTvSearch.setTextColor(Color.parseColor("#ffa0a0a0"));
        mTvSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, LaputaCellUtils.getFormatSize(15));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = LaputaCellUtils.getFormatSize(7);
        textParams.rightMargin = LaputaCellUtils.getFormatSize(20);
        textParams.weight = 1;
        mLlSearch.addView(mTvSearch, textParams);

        mCivScan = new SkinDraweeImageView(context, true);
        LinearLayout.LayoutParams scanParams = new LinearLayout.LayoutParams(LaputaCellUtils.getFormatSize(20), LaputaCellUtils.getFormatSize(20));
        scanParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        scanParams.rightMargin = LaputaCellUtils.getFormatSize(20);
        mLlSearch.addView(mCivScan, scanParams);

        mFlSearch.addView(mLlSearch, llSearchParams);

        addView(mFlSearch, searchParams);
        // Hidden until bindView finds search data.
        mFlSearch.setVisibility(GONE);

        mLlSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseCell != null && mBannerOtherData != null && mBannerOtherData.getBannerSearch() != null && mBannerOtherData.getBannerSearch().getJumpLinkInfo() != null) {
                    JumpData jumpData = LaputaJumpUtils.getJumpData(mBaseCell, mBannerOtherData.getBannerSearch().getJumpLinkInfo());
                    jumpData.floorBuryPoint = mBannerOtherData.getBannerSearch().getFloorBuryPoint();
                    LaputaJumpUtils.setClick(getContext(), mBaseCell, jumpData, null);
                }
            }
        });

        mCivScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseCell != null && mBannerOtherData != null && mBannerOtherData.getBannerSearch() != null && mBannerOtherData.getBannerSearch().getScan() != null && mBannerOtherData.getBannerSearch().getScan().getJumpLinkInfo() != null) {
                    JumpData jumpData = LaputaJumpUtils.getJumpData(mBaseCell, mBannerOtherData.getBannerSearch().getScan().getJumpLinkInfo());
                    jumpData.floorBuryPoint = mBannerOtherData.getBannerSearch().getScan().getFloorBuryPoint();
                    LaputaJumpUtils.setClick(getContext(), mBaseCell, jumpData, null);
                }
            }
        });

        LaputaCellUtils.setDarkRootView(this, mFlSearch);
    }

    /**
     * Inflates the popup from a layout resource and sets default format-unit sizes, which bindView
     * overrides when tip data exists. The popup starts hidden.
     */
    private void initPop(Context context) {
        mClPop = (ConstraintLayout) LaputaInflaterUtils.inflate(context, R.layout.laputafloor_layout_location_pop, null);
        mClPop.setVisibility(GONE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, POP_HEIGHT);
        addView(mClPop, layoutParams);

        mTvCity = mClPop.findViewById(R.id.tv_city);
        LaputaCellUtils.setTextSizeFormat(mTvCity, 13);
        LaputaCellUtils.setMarginTopLeftFormat(16, 15, mTvCity);

        mTvChangeCity = mClPop.findViewById(R.id.tv_change_city);
        LaputaCellUtils.setTextSizeFormat(mTvChangeCity, 13);
        LaputaCellUtils.setMarginLeftRightFormat(4, 15, mTvChangeCity);

        mCivPopBg = mClPop.findViewById(R.id.civ_pop_bg);
        LaputaCellUtils.setSizeFormat(345, 44, mCivPopBg);

        mCivCityChange = mClPop.findViewById(R.id.civ_city_change);
        LaputaCellUtils.setSizeFormat(11, 11, mCivCityChange);

        mCivCityClose = mClPop.findViewById(R.id.civ_city_change_close);
        LaputaCellUtils.setSizeFormat(6, 6, mCivCityClose);
        LaputaCellUtils.setMarginRightFormat(15, mCivCityClose);

        mCivCityClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePop();
            }
        });

        // The change icon and the change label both switch to the pending city with a visible
        // refresh, then close the popup. If showPop never ran, they only close it.
        mCivCityChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocationCityData != null) {
                    changeCity(mLocationCityData, false);
                }
                closePop();
            }
        });

        mTvChangeCity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocationCityData != null) {
                    changeCity(mLocationCityData, false);
                }
                closePop();
            }
        });
    }

    /**
     * Handles three source ids. A count of "120" is parsed and then shown as "99+". A non-numeric
     * or empty count becomes 0 and hides the badge. "bus_producer_set_current_city" changes only
     * the label and stores nothing. "bus_producer_change_city" starts a lookup without bindView's
     * one-day check, though onLocated still applies that check before showing the popup.
     */
    public void dealEvent(Event event) {
        if (event != null && event.args != null) {
            if ("bus_producer_set_msg_count".equals(event.sourceId)) {
                String messageCountStr = event.args.get("msgCount");
                if (!LaputaTextUtils.isTextEmpty(messageCountStr)) {
                    try {
                        mMsgCount = Integer.parseInt(messageCountStr);
                    } catch (Exception e) {
                        mMsgCount = 0;
                        LaputaLogger.w(e);
                    }
                } else {
                    mMsgCount = 0;
                }
                setMsgCount();
            } else if ("bus_producer_set_current_city".equals(event.sourceId)) {
                if (mTvLocation != null) {
                    String result = event.args.get("set_current_city");
                    LaputaLogger.d("sea", "sea------setLocation:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        final LocationCityData.DataBean currentCityBean = LaputaJsonUtils.parseObject(result, LocationCityData.DataBean.class);
                        if (currentCityBean != null && !TextUtils.isEmpty(currentCityBean.getCityName())) {
                            mTvLocation.setText(currentCityBean.getCityName());
                        }
                    }
                }
            } else if ("bus_producer_change_city".equals(event.sourceId)) {
                getLocationCity();
            }
        }
    }

    /**
     * The badge is visible only with a positive count, a message icon URL and a logged-in user.
     * The text is set even while hidden: 5 gives "5" with no padding, and 100 gives "99+" with
     * 2-unit side padding.
     */
    private void setMsgCount() {
        mTvDot.setVisibility(mMsgCount > 0 && mBannerOtherData != null && mBannerOtherData.getBannerNav() != null && mBannerOtherData.getBannerNav().getMessageInfo() != null && !TextUtils.isEmpty(mBannerOtherData.getBannerNav().getMessageInfo().getPictureUrl()) && Laputa.getInstance().hasLogin() ? VISIBLE : GONE);
        if (mMsgCount > 99) {
            mTvDot.setPadding(LaputaCellUtils.getFormatSize(2), 0, LaputaCellUtils.getFormatSize(2), 0);
            mTvDot.setText("99+");
        } else {
            mTvDot.setPadding(0, 0, 0, 0);
            mTvDot.setText(String.valueOf(mMsgCount));
        }
    }

    /**
     * Fills the templates with newCityName. For example, a switch text of "Go to %@" with
     * "Shanghai" gives "Go to Shanghai"; with no placeholder, built-in text is used. It stores the
     * pending city for the change handlers. The ten-second hide timer is armed only when the popup
     * goes from hidden to visible, so a repeat call while it is visible updates the text but does
     * not extend the timer.
     */
    private void showPop(String cityId, String newCityName, String oldCityName) {
        if (mTvCity != null) {
            String currentCityTip = !TextUtils.isEmpty(mTipText) && mTipText.contains("%@") && !TextUtils.isEmpty(newCityName) ? mTipText.replace("%@", newCityName) : "定位显示你在“" + newCityName + "”";
            mTvCity.setText(LaputaTextUtils.getTextNotNull(currentCityTip));
        }
        if (mTvChangeCity != null) {
            String currentCityTip = !TextUtils.isEmpty(mSwitchText) && mSwitchText.contains("%@") && !TextUtils.isEmpty(newCityName) ? mSwitchText.replace("%@", newCityName) : "切换到" + newCityName;
            mTvChangeCity.setText(LaputaTextUtils.getTextNotNull(currentCityTip));
        }
        mLocationCityData = new LocationCityData.DataBean();
        mLocationCityData.setCode(cityId);
        mLocationCityData.setCityName(newCityName);
        if (mClPop != null && mClPop.getVisibility() == GONE) {
            mClPop.setVisibility(VISIBLE);
            mHandler.removeMessages(MSG_HIDE_POP);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_POP, 10000);
        }
    }

    /**
     * Set when bindView starts a lookup, and never cleared in this class, so bindView triggers at
     * most one lookup per view instance.
     */
    private boolean mIsLocationChecked;

    /**
     * Blocks overlapping requests. Every path in onLocated clears it.
     */
    private boolean mIsLocating;

    /**
     * The city offered by the most recent popup, applied when the user taps change.
     */
    private LocationCityData.DataBean mLocationCityData;

    /**
     * Returns at once while a lookup is in flight. The old city comes from getCurrentCityData,
     * with the default literal when its name is empty.
     */
    private void getLocationCity() {
        if (!mIsLocating) {
            mIsLocating = true;
        } else {
            return;
        }
        Laputa.getInstance().getLocationProvider().requestLocation(new ILocationProvider.ILocationListener() {
            @Override
            public void onLocated(ILocationProvider.CityBean cityBean) {
                if (cityBean != null) {
                    String cityNameAfter = cityBean.cityName;
                    String cityIdAfter = cityBean.cityId;
                    if (!TextUtils.isEmpty(cityNameAfter)) {
                        final LocationCityData.DataBean currentCityBean = LaputaCellUtils.getCurrentCityData();
                        String oldCityName = "";
                        if (currentCityBean != null && !TextUtils.isEmpty(currentCityBean.getCityName())) {
                            oldCityName = currentCityBean.getCityName();
                        } else {
                            oldCityName = "北京";
                        }
                        String oldCityId = "";
                        if (currentCityBean != null && !TextUtils.isEmpty(currentCityBean.getCode())) {
                            oldCityId = currentCityBean.getCode();
                        }
                        // Case one: the name differs and a day has passed. The current time is
                        // written before the popup shows, so closing the popup still blocks
                        // another popup for a day.
                        if (!cityNameAfter.equals(oldCityName) && System.currentTimeMillis() - LaputaSharedPreferences.getInstance().getLong(LaputaSharedPreferences.KeyConstant.CITY_CHANGE_TIME, 0) > 24 * 60 * 60 * 1000) {
                            LaputaSharedPreferences.getInstance().putLong(LaputaSharedPreferences.KeyConstant.CITY_CHANGE_TIME, System.currentTimeMillis());
                            showPop(cityIdAfter, cityNameAfter, oldCityName);
                            mIsLocating = false;
                        } else if (!TextUtils.isEmpty(cityIdAfter) && cityNameAfter.equals(oldCityName) && !cityIdAfter.equals(oldCityId)) {
                            LocationCityData.DataBean dataBean = new LocationCityData.DataBean();
                            dataBean.setCode(cityIdAfter);
                            dataBean.setCityName(cityNameAfter);
                            changeCity(dataBean, true);
                            mIsLocating = false;
                        } else {
                            mIsLocating = false;
                        }
                    } else {
                        mIsLocating = false;
                    }
                } else {
                    mIsLocating = false;
                }
            }
        });
    }

    /**
     * Stores the city as JSON under CURRENT_CITY_INFO; an empty name stores nothing. A non-silent
     * call also updates the label and posts a RefreshEvent on the default EventBus, with the
     * parent page id or "" when there is no parent.
     */
    private void changeCity(LocationCityData.DataBean dataBean, boolean silent) {
        if (dataBean != null && !TextUtils.isEmpty(dataBean.getCityName())) {
            final String cityJson = JDJSON.toJSONString(dataBean);
            LaputaSharedPreferences.getInstance().putString(LaputaSharedPreferences.KeyConstant.CURRENT_CITY_INFO, cityJson);
            if (!silent) {
                if (mTvLocation != null && !TextUtils.isEmpty(dataBean.getCityName())) {
                    mTvLocation.setText(dataBean.getCityName());
                }
                EventBus.getDefault().post(new RefreshEvent(mBaseCell != null && mBaseCell.parent != null ? mBaseCell.parent.mPageId : ""));
            }
        }
    }

    /**
     * Reads the flag from the cell, not from mBannerOtherData. It returns false for other cell
     * types or missing nav data.
     */
    private boolean isShowLocation() {
        boolean ret = false;
        if (mBaseCell instanceof JdhBannerHeadCell) {
            JdhBannerHeadCell bannerHeadCell = (JdhBannerHeadCell) mBaseCell;
            if (bannerHeadCell.mBannerOtherData != null && bannerHeadCell.mBannerOtherData.getBannerNav() != null) {
                ret = bannerHeadCell.mBannerOtherData.getBannerNav().isLocationShow();
            }
        }
        return ret;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the view.
     */
    protected final Handler mHandler = new MyHandler(this);

    private void closePop() {
        if (mClPop != null) {
            mClPop.setVisibility(GONE);
        }
    }

    /**
     * Fixed answers read by the inherited dark-mode support: bright/dark is off and view-level
     * dark is on.
     */
    @Override
    public boolean isSupportBrightDark() {
        return false;
    }

    @Override
    public boolean isSupportViewDark() {
        return true;
    }

    /**
     * Holds the view weakly, so a pending hide message does not keep a detached view alive. Once
     * the view is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<JdhBannerHeadView> mView;

        public MyHandler(JdhBannerHeadView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            JdhBannerHeadView jdhBannerHeadView = mView.get();
            if (jdhBannerHeadView != null) {
                switch (msg.what) {
                    case MSG_HIDE_POP:
                        jdhBannerHeadView.closePop();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
