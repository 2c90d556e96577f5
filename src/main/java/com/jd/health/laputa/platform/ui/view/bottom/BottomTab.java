package com.jd.health.laputa.platform.ui.view.bottom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.R;
import com.jd.health.laputa.platform.api.provider.data.TabMsgData;
import com.jd.health.laputa.platform.bean.LaputaTabBean;
import com.jd.health.laputa.platform.preferences.LaputaSharedPreferences;
import com.jd.health.laputa.platform.skin.SkinManager;
import com.jd.health.laputa.platform.ui.view.LaputaCommonImageView;
import com.jd.health.laputa.platform.ui.view.skin.LaputaSkinConstraintLayout;
import com.jd.health.laputa.platform.ui.view.skin.LaputaSkinDrawImageView;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaImageUtils;
import com.jd.health.laputa.platform.utils.LaputaInflaterUtils;
import com.jd.health.laputa.platform.utils.LaputaTextUtils;
import com.jd.health.laputa.platform.utils.LaputaTextViewManager;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import java.util.Arrays;
import java.util.List;

/**
 * 底部TAB
 *
 */
public class BottomTab extends LaputaSkinConstraintLayout {
    // 图片默认宽高
    private static final int DEFAULT_IMG_SIZE = 30;
    // 内容默认底边距
    private static final int DEFAULT_CONTENT_MARGIN_BOTTOM = 5;
    // 文字默认大小
    private static final int DEFAULT_TEXT_SIZE = 10;
    // TAB位置
    private int mTabPosition = -1;
    // 默认图片
    private int mDefaultImgRes = R.drawable.laputa_icon_shop;
    // 设置图片样式
    private LaputaSkinDrawImageView mLcivIcon;
    // 数据源
    private LaputaTabBean.TabBean mDataBean;
    // TAB 标题
    private TextView mTvTitle;
    // TAB 角标
    private TextView mTvDot;
    private Context mContext;
    private String mTabKey;
   // 默认点击图片
    private int mDefaultSelectRes = R.drawable.laputa_icon_shop_selected;
    private int[] mImgMargin;
    private int[] mImgMarginSelected;
    /** 默认下/选中-图标底边距 */
    private int mImgBottomMargin, mImgBottomMarginSelected;
    /** 默认下/选中-图标宽高 */
    private int mImgHeight, mImgWidth, mImgHeightSelected, mImgWidthSelected;
    /** 默认下/选中-文字颜色 */
    private int mTextColor, mTextSelectColor;
    /** 默认下/选中-文字大小 */
    private int mTextSize, mTextSizeSelected;
    public int mContentMarginBottom;
    /** 选中tab-后BottomTab的底边距 */
    public int mContentMarginBottomSelected;

    private LaputaCommonImageView mCivDot;
    private int mDotHeight;
    private int mTextDotHeight;
    private LayoutParams mLpIconParams;
    private LayoutParams mLpIvDot;
    private LayoutParams mLpDot;
    private LaputaTabBean.StyleBean mStyleBean;
    private LaputaTabBean.TabBean dataBean;
    private LaputaTabBean.StyleBean mergeStyleBean;


    /**
     * Only the constructors that carry a tab bean run init and inflate the layout.
     */
    public BottomTab(Context context, AttributeSet attrs, int defStyleAttr, int defaultImgRes, int defaultSelectRes, LaputaTabBean.TabBean bean, LaputaTabBean.StyleBean mergeStyleBean) {
        super(context, attrs, defStyleAttr);
        init(context, defaultImgRes, defaultSelectRes, bean, mergeStyleBean);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomTab(Context context) {
        super(context);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomTab(Context context, int defaultImgRes, int defaultSelectRes, LaputaTabBean.TabBean dataBean, LaputaTabBean.StyleBean mStyleBean) {
        this(context, null, defaultImgRes, defaultSelectRes, dataBean, mStyleBean);
    }

    public BottomTab(Context context, AttributeSet attrs, int defaultImgRes, int defaultSelectRes,
                     LaputaTabBean.TabBean dataBean, LaputaTabBean.StyleBean mergeStyleBean){
        this(context, attrs, 0, defaultImgRes, defaultSelectRes, dataBean, mergeStyleBean);
    }
    private void init(Context context, int defaultImgRes, int defaultSelectRes,
                      LaputaTabBean.TabBean dataBean, LaputaTabBean.StyleBean mergeStyleBean) {
        // Each style field is taken from the tab's own style when non-empty and falls back to the
        // shared style. If the bean, its style or the shared style is null, the shared style
        // object is kept as passed, and it may be null.
        this.mergeStyleBean = new LaputaTabBean.StyleBean();
        this.dataBean = dataBean;
        if (dataBean == null || dataBean.style == null || mergeStyleBean == null) {
            this.mergeStyleBean = mergeStyleBean;
        } else {
            this.mergeStyleBean.bgColor = TextUtils.isEmpty(dataBean.style.bgColor) ? mergeStyleBean.bgColor : dataBean.style.bgColor;
            this.mergeStyleBean.bgImgUrl = TextUtils.isEmpty(dataBean.style.bgImgUrl) ? mergeStyleBean.bgImgUrl : dataBean.style.bgImgUrl;
            this.mergeStyleBean.column = TextUtils.isEmpty(dataBean.style.column) ? mergeStyleBean.column : dataBean.style.column;
            this.mergeStyleBean.contentAlign = TextUtils.isEmpty(dataBean.style.contentAlign) ? mergeStyleBean.contentAlign : dataBean.style.contentAlign;
            this.mergeStyleBean.navigateHeight = TextUtils.isEmpty(dataBean.style.navigateHeight) ? mergeStyleBean.navigateHeight : dataBean.style.navigateHeight;
            this.mergeStyleBean.selectColor = TextUtils.isEmpty(dataBean.style.selectColor) ? mergeStyleBean.selectColor : dataBean.style.selectColor;
            this.mergeStyleBean.titleColor = TextUtils.isEmpty(dataBean.style.titleColor) ? mergeStyleBean.titleColor : dataBean.style.titleColor;
            this.mergeStyleBean.titleDefaultFontSize = TextUtils.isEmpty(dataBean.style.titleDefaultFontSize) ? mergeStyleBean.titleDefaultFontSize : dataBean.style.titleDefaultFontSize;
            this.mergeStyleBean.titleSelectFontSize = TextUtils.isEmpty(dataBean.style.titleSelectFontSize) ? mergeStyleBean.titleSelectFontSize : dataBean.style.titleSelectFontSize;
            this.mergeStyleBean.titleDefaultShow = TextUtils.isEmpty(dataBean.style.titleDefaultShow) ? mergeStyleBean.titleDefaultShow : dataBean.style.titleDefaultShow;
        }
        SkinManager.getInstance().addSkinSupport(context, this);
        boolean isMarketModeEnabled = LaputaSharedPreferences.getInstance().getBoolean(
                LaputaSharedPreferences.KeyConstant.LAPUTA_MARKET_MODE_ENABLED, false);
        
        // Dark-mode skinning is turned off whenever market mode is enabled.
        isSupportViewDark = !isMarketModeEnabled;
        isDarkModeEnabled = !isMarketModeEnabled;

        LaputaInflaterUtils.inflate(context, R.layout.laputa_view_bottom_tab,this);
        mTvTitle = findViewById(R.id.tv_title);
        // Points the skinned children back at this tab through the skin-root tag.
        mTvTitle.setTag(R.id.laputa_skin_root, this);
        mLcivIcon = (LaputaSkinDrawImageView) findViewById(R.id.lciv_icon);
        mLcivIcon.setTag(R.id.laputa_skin_root, this);
        mCivDot = findViewById(R.id.civ_dot);
        mTvDot = findViewById(R.id.tv_dot);
        mDataBean = dataBean;
        // The preference key is suffixed with the page identification, so each page remembers on
        // its own whether its reminder was seen. A null bean yields the bare key, shared by all
        // such tabs.
        mTabKey = LaputaSharedPreferences.KeyConstant.BOTTOM_TAB_DOT_HAS_SHOWED.name() + (dataBean == null ? "" : dataBean.customPageIdentification);

        if (dataBean != null && dataBean.redDot != null) {
            int fontSize = LaputaCellUtils.getFormatSize(dataBean.redDot.fontSize);
            mTextDotHeight = LaputaCellUtils.getFormatSize(dataBean.redDot.textDotHeight);
            mDotHeight = LaputaCellUtils.getFormatSize(dataBean.redDot.height);
            // A missing or non-positive text-dot height falls back to the plain dot height.
            if (mTextDotHeight <= 0)
                mTextDotHeight = mDotHeight;
            // Vertical padding centres the text in the dot. A dot height of 16 with font size 10
            // gives 3 above and 3 below. When the font is taller than the dot, the padding is
            // clamped to 0.
            int textMargin = (int) ((mTextDotHeight - fontSize) / 2F);
            new LaputaTextViewManager(mTvDot)
                    .setTextFont(dataBean.redDot.fontWeight, dataBean.redDot.fontFamily)
                    .setTextSize(fontSize)
                    .setTextColor(dataBean.redDot.color)
                    .setTextPadding(new int[]{0, Math.max(textMargin, 0), 0, Math.max(textMargin, 0)});
            LaputaCellUtils.setHeight(mTextDotHeight, mTvDot);
            int bgColor = LaputaCellUtils.getFormatColor(dataBean.redDot.bgColor);
            LaputaCellUtils.setViewBgColor(mTvDot, LaputaCellUtils.parseArrayInts(dataBean.redDot.cornerRadius),
                    bgColor, 0, bgColor, mTextDotHeight, mTextDotHeight);
        }

        if (dataBean != null) {
            // The reminder image shows only while its key is still false, the reminder is enabled
            // and an image URL exists. Selecting the tab writes the key, so the image never
            // reappears on later builds.
            if (!LaputaSharedPreferences.getInstance().getBoolean(mTabKey, false)
                    && dataBean.newEntranceReminder != null && dataBean.newEntranceReminder.show && !LaputaTextUtils.isTextNull(dataBean.newEntranceReminder.imgUrl)) {
                mCivDot.setVisibility(VISIBLE);
                LaputaCellUtils.setSize(LaputaCellUtils.getFormatSize(dataBean.newEntranceReminder.width),
                        LaputaCellUtils.getFormatSize(dataBean.newEntranceReminder.height),
                        mCivDot);
                LaputaImageUtils.displayImage(dataBean.newEntranceReminder.imgUrl, mCivDot,
                        JDDisplayImageOptions.createSimple().showImageOnLoading(R.drawable.laputa_shape_transparent).showImageOnFail(R.drawable.laputa_shape_transparent));
            } else {
                mCivDot.setVisibility(GONE);
            }
            mImgMargin = parseArrayInts(dataBean.imagesMargin);
            mImgMarginSelected = parseArrayInts(dataBean.imagesSelectMargin);
            // parseArrayInts always returns four entries, so this holds whenever the field was
            // parsed. Entry 2 is taken as the bottom margin. Without a configured margin list the
            // bottom margin stays 0, unlike the 3 used when there is no bean.
            if (mImgMargin != null && mImgMargin.length > 3) {
                mImgBottomMargin = mImgMargin[2];
            }
            if (mImgMarginSelected != null && mImgMarginSelected.length > 3) {
                mImgBottomMarginSelected = mImgMarginSelected[2];
            }
            mImgWidth = parseSize(dataBean.imagesDefaultWidth, LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE));
            mImgHeight = parseSize(dataBean.imagesDefaultHeight, LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE));
            mImgHeightSelected = parseSize(dataBean.imagesSelectHeight, LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE));
            mImgWidthSelected = parseSize(dataBean.imagesSelectWidth, LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE));
            mContentMarginBottom = parseSize(dataBean.contentDefaultBottomGap, LaputaCellUtils.getFormatSize(DEFAULT_CONTENT_MARGIN_BOTTOM));
            mContentMarginBottomSelected = parseSize(dataBean.contentSelectBottomGap, LaputaCellUtils.getFormatSize(DEFAULT_CONTENT_MARGIN_BOTTOM));
        } else {
            // Defaults used without a bean: a 3 unit icon bottom margin and equal default and
            // selected sizes.
            mImgBottomMarginSelected = mImgBottomMargin = LaputaCellUtils.getFormatSize(3);
            mImgWidth = mImgWidthSelected = mImgHeightSelected = mImgHeight = LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE);
            mContentMarginBottom = LaputaCellUtils.getFormatSize(DEFAULT_CONTENT_MARGIN_BOTTOM);
            mContentMarginBottomSelected = LaputaCellUtils.getFormatSize(DEFAULT_CONTENT_MARGIN_BOTTOM);
        }

        if (this.mergeStyleBean != null) {
            mTextSelectColor = parseColor(this.mergeStyleBean.selectColor, Color.parseColor("#111111"));
            mTextColor = parseColor(this.mergeStyleBean.titleColor, Color.parseColor("#111111"));
            mTextSize = parseSize(this.mergeStyleBean.titleDefaultFontSize, LaputaCellUtils.getFormatSize(DEFAULT_TEXT_SIZE));
            // Text sizes come out of parseSize already converted by LaputaCellUtils.getFormatSize,
            // so they are later applied with COMPLEX_UNIT_PX rather than sp.
            mTextSizeSelected = parseSize(this.mergeStyleBean.titleSelectFontSize, LaputaCellUtils.getFormatSize(DEFAULT_TEXT_SIZE));
        } else {
            // Without any style, both the default and the selected title color fall back to the
            // same dark gray.
            mTextSelectColor = mTextColor = Color.parseColor("#111111");
            mTextSizeSelected = mTextSize = LaputaCellUtils.getFormatSize(DEFAULT_TEXT_SIZE);
        }

        // Starts in the unselected bottom padding. A selected tab switches to the selected gap
        // through setSelectData.
        setPadding(0, 0, 0, mContentMarginBottom);
        mContext = context;
        mDefaultImgRes = defaultImgRes;
        mDefaultSelectRes = defaultSelectRes;
        mLcivIcon.setBackgroundColor(LaputaCellUtils.getFormatColor(R.color.laputa_transparent));
        ViewGroup.LayoutParams lpParams = mLcivIcon.getLayoutParams();
        if (lpParams instanceof LayoutParams) {
            mLpIconParams = (LayoutParams) lpParams;
            mLpIconParams.width = mImgWidth;
            mLpIconParams.height = mImgHeight;
            mLpIconParams.bottomMargin = mImgBottomMargin;
            mLcivIcon.setLayoutParams(mLpIconParams);
        }
        // Positions the dots for the unselected icon box before any selection happens.
        setDotRadius(mImgWidth,mImgHeight);
        mLcivIcon.setImageResource(defaultImgRes);
        mTvTitle.setIncludeFontPadding(false);//去除默认padding
        mTvTitle.setText(dataBean == null ? "" : LaputaTextUtils.getTextNotNull(dataBean.title));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTvTitle.setTextColor(mTextColor);
        TabMsgData data = null;
        // Picks up an already pending message count for this page when the tab is built, so the
        // dot matches before any later update.
        if (dataBean != null && !TextUtils.isEmpty(dataBean.customPageIdentification)) {
            data = Laputa.getInstance().getMsgProvider().getTabMsgData(dataBean.customPageIdentification);
        }
        if (data != null) {
            setMsgCount(data.isShowCount, data.msgText);
        }
    }


    /**
     * Every selection change also swaps icon, size, margins, title style, dot position and bottom
     * padding, so callers need not call setSelectData themselves.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setSelectData(selected);
    }

    /**
     * Position 0 selects itself. Other positions never clear an existing selection.
     */
    public void setTabPosition(int position) {
        this.mTabPosition = position;
        if (mTabPosition == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return this.mTabPosition;
    }

    public LaputaSkinDrawImageView getImageView() {
        return this.mLcivIcon;
    }

    public TextView getTextView() {
        return this.mTvTitle;
    }

    public void setSelectData() {
        setSelectData(isSelected());
    }

    public void setSelectData(boolean isSelected) {
        JDDisplayImageOptions options = JDDisplayImageOptions.createSimple();
        // Selecting marks the reminder as seen for good and hides it right away.
        if (isSelected) {
            LaputaSharedPreferences.getInstance().putBoolean(mTabKey, true);
            mCivDot.setVisibility(GONE);

            if (mLcivIcon != null) {
                // A remote selected image is used only when a URL is set. The default selected
                // resource then serves as the failure image, with a transparent shape while
                // loading.
                if (mDataBean != null && !TextUtils.isEmpty(mDataBean.selectImages)) {
                    options.showImageOnFail(mDefaultSelectRes).showImageOnLoading(R.drawable.laputa_shape_transparent);
                    mLcivIcon.setImageUrl(mDataBean.selectImages, mDataBean.darkSelectImages, options);
                } else {
                    mLcivIcon.setImageResource(mDefaultSelectRes);
                }
                // The icon params are edited in place without setLayoutParams, and they take
                // effect on the next layout pass.
                if (mLpIconParams != null) {
                    if (mLcivIcon.getWidth() != mImgWidthSelected || mLcivIcon.getHeight() != mImgHeightSelected) {
                        mLpIconParams.width = mImgWidthSelected;
                        mLpIconParams.height = mImgHeightSelected;
                    }
                }
            }
            if (mLpIconParams != null) {
                if (mLpIconParams.bottomMargin != mImgBottomMarginSelected) {
                    mLpIconParams.bottomMargin = mImgBottomMarginSelected;
                }
            }

            if (mTvTitle != null) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeSelected);
                mTvTitle.setTextColor(mTextSelectColor);
                // Title visibility follows the bean's show flags. Without a bean the title always
                // stays visible.
                mTvTitle.setVisibility(mDataBean ==null || mDataBean.titleSelectShow?VISIBLE:GONE);
            }
            setDotRadius(mImgWidthSelected,mImgHeightSelected);
            setPadding(0, 0, 0, mContentMarginBottomSelected);
        } else {
            if (mLcivIcon != null) {
                if (mDataBean != null && !TextUtils.isEmpty(mDataBean.images)) {
                    options.showImageOnFail(mDefaultImgRes).showImageOnLoading(R.drawable.laputa_shape_transparent);
                    mLcivIcon.setImageUrl(mDataBean.images, mDataBean.darkImages, options);
                } else {
                    mLcivIcon.setImageResource(mDefaultImgRes);
                }
                if (mLpIconParams != null) {
                    if (mLcivIcon.getWidth() != mImgWidth || mLcivIcon.getHeight() != mImgHeight) {
                        mLpIconParams.width = mImgWidth;
                        mLpIconParams.height = mImgHeight;
                    }
                }
            }
            if (mLpIconParams != null) {
                if (mLpIconParams.bottomMargin != mImgBottomMargin) {
                    mLpIconParams.bottomMargin = mImgBottomMargin;
                }
            }

            if (mTvTitle != null) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                mTvTitle.setTextColor(mTextColor);
                mTvTitle.setVisibility(mDataBean ==null || mDataBean.titleDefaultShow?VISIBLE:GONE);
            }
            setDotRadius(mImgWidth,mImgHeight);
            setPadding(0, 0, 0, mContentMarginBottom);
        }
    }

    private int getArrayData(int[] array, int index) {
        if (array != null && index >= 0 && index < array.length) {
            return array[index];
        }
        return 0;
    }

    /**
     * Empty or unparsable colors return the default. Color.parseColor throws on bad input, and
     * that exception is swallowed here.
     */
    private int parseColor(String color, int defaultColor) {
        int resultColor = defaultColor;
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            resultColor = Color.parseColor(color);
        } catch (Exception ignored) {

        }
        return resultColor;
    }
    /**
     * Empty input returns the default without calling getFormatSize. Otherwise getFormatSize
     * converts the value and gets the same default.
     */
    private int parseSize(String number, int defaultIntValue) {
        int resultValue = defaultIntValue;
        if (TextUtils.isEmpty(number)) {
            return resultValue;
        }
        return LaputaCellUtils.getFormatSize(number, defaultIntValue);
    }
    /**
     * Always returns four entries, padding missing ones with the last given value. Two values a
     * and b become a, b, b, b, and a null or empty list gives all zeros. Each entry passes through
     * parseSize with default 0.
     */
    private int[] parseArrayInts(List<String> value) {
        int[] array = new int[]{0, 0, 0, 0};
        if (value != null) {
            int length = Math.min(4, value.size());
            for (int i = 0; i < length; i++) {
                array[i] = parseSize(value.get(i), 0);
            }
            if (length > 0) {
                Arrays.fill(array, length, 4, array[length - 1]);
            }
        }
        return array;
    }

    /**
     * Ignores updates meant for another page, and all updates when the tab has no bean.
     */
    public void setMsgCount(String customPageIdentification, boolean isShowCount, String msgText) {
        if (mDataBean == null || TextUtils.isEmpty(customPageIdentification) ||
                !customPageIdentification.equals(mDataBean.customPageIdentification)) {
            return;
        }
        setMsgCount(isShowCount, msgText);
    }

    /**
     * Empty text hides the dot. With a count, the dot wraps the text at the text-dot height.
     * Otherwise it is a blank square of the plain dot height.
     */
    public void setMsgCount(boolean isShowCount, String msgText) {
        if (mTvDot != null) {
            if (!TextUtils.isEmpty(msgText)) {
                mTvDot.setVisibility(VISIBLE);
                if (isShowCount) {
                    mTvDot.setText(msgText);
                    LaputaCellUtils.setSize(LayoutParams.WRAP_CONTENT, mTextDotHeight, mTvDot);
                } else {
                    mTvDot.setText("");
                    LaputaCellUtils.setSize(mDotHeight, mDotHeight, mTvDot);
                }
            } else {
                mTvDot.setVisibility(GONE);
            }
        }
    }
    /**
     * Places the text dot and the reminder image on the icon's corner direction. With
     * ConstraintLayout circle positioning, angle 0 points up and grows clockwise. The radius is
     * half the box diagonal and the angle is 90 minus the diagonal's slope in degrees. A 30x30 box
     * gives radius 21 and angle 45. A 40x30 box gives radius 25 and angle about 53.1.
     */
    private void setDotRadius(int width,int height){
        int radius = (int) (Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / 2);
        float angle = (float) (90 - 180 * Math.atan2(height, width) / Math.PI);
        if (mTvDot != null) {
            if (mLpDot == null) {
                ViewGroup.LayoutParams lpParams = mTvDot.getLayoutParams();
                if (lpParams instanceof LayoutParams) {
                    mLpDot = (LayoutParams) lpParams;
                }
            }
            if (mLpDot != null) {
                // Only touches the params and requests layout when radius or angle changed, so
                // repeated selection calls do not force extra layout passes.
                if (mLpDot.circleRadius != radius || mLpDot.circleAngle != angle) {
                    mLpDot.circleRadius = radius;
                    mLpDot.circleAngle = angle;
                    mTvDot.requestLayout();
                }
            }
        }
        if (mCivDot != null) {
            if (mLpIvDot == null) {
                ViewGroup.LayoutParams lpParams = mCivDot.getLayoutParams();
                if (lpParams instanceof LayoutParams) {
                    mLpIvDot = (LayoutParams) lpParams;
                }
            }
            if (mLpIvDot != null) {
                if (mLpIvDot.circleRadius != radius || mLpIvDot.circleAngle != angle) {
                    mLpIvDot.circleRadius = radius;
                    mLpIvDot.circleAngle = angle;
                    mCivDot.requestLayout();
                }
            }
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
    }
    /**
     * Re-derives icon sizes, content gaps and text sizes, so pixel values follow the new
     * configuration. Image bottom margins, colors and the merged style keep their values from
     * init. The unselected size is written first, and setSelectData then reapplies the current
     * state.
     */
    public void updateConfigurationChanged(){
        mImgWidth =  parseSize(dataBean.imagesDefaultWidth, LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE));
        mImgHeight =  parseSize(dataBean.imagesDefaultHeight, LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE));
        mImgHeightSelected =  parseSize(dataBean.imagesSelectHeight, LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE));
        mImgWidthSelected = parseSize(dataBean.imagesSelectWidth, LaputaCellUtils.getFormatSize(DEFAULT_IMG_SIZE));
        mContentMarginBottom  =  parseSize(dataBean.contentDefaultBottomGap, LaputaCellUtils.getFormatSize(DEFAULT_CONTENT_MARGIN_BOTTOM));
        mContentMarginBottomSelected = parseSize(dataBean.contentSelectBottomGap, LaputaCellUtils.getFormatSize(DEFAULT_CONTENT_MARGIN_BOTTOM));
        mTextSize = parseSize(mergeStyleBean.titleDefaultFontSize, LaputaCellUtils.getFormatSize(DEFAULT_TEXT_SIZE));
        mTextSizeSelected = parseSize(mergeStyleBean.titleSelectFontSize, LaputaCellUtils.getFormatSize(DEFAULT_TEXT_SIZE));

        ViewGroup.LayoutParams lpParams = mLcivIcon.getLayoutParams();
        if (lpParams instanceof LayoutParams) {
            mLpIconParams = (LayoutParams) lpParams;
            mLpIconParams.width = mImgWidth;
            mLpIconParams.height = mImgHeight;
            mLpIconParams.bottomMargin = mImgBottomMargin;
            mLcivIcon.setLayoutParams(mLpIconParams);
        }
        setSelectData();
    }
}
