/*
 * Renders a full-width bottom bar with up to two buttons, each filled from the bound cell's
 * FixedBottomBtnData. The left container (cl_buy) and the right container (cl_active) can each
 * show either a purchase button or an activation button, depending on that side's style type. A
 * tap goes from onClick to skip, which either opens the configured jump link or, for an activation
 * button with a functionId, asks for login or calls activeService. The response reaches dealData,
 * which picks by result code between a tips dialog, a success dialog and a toast, asks the page to
 * refresh where needed and reports exposure. mCell is replaced on every bind, and mIsActiveClicked
 * decides whether login or verification events arriving on the bus resume the activation call.
 */
package com.jd.health.laputa.floor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.hdhealth.hdnetwork.HdJsonCommonResponseListener;
import com.jd.hdhealth.hdnetwork.NetErrorException;
import com.jd.health.laputa.eventbus.Event;
import com.jd.health.laputa.floor.R;
import com.jd.health.laputa.floor.bean.FamilyDoctorTryActiveData;
import com.jd.health.laputa.floor.bean.FixedBottomBtnData;
import com.jd.health.laputa.floor.bean.FixedBottomBtnData.ButtonBean;
import com.jd.health.laputa.floor.bean.FixedBottomBtnData.FloorBuryPoint;
import com.jd.health.laputa.floor.bean.FixedBottomBtnData.ModalData;
import com.jd.health.laputa.floor.bean.FixedBottomBtnData.StyleBean.ButtonStyleBean;
import com.jd.health.laputa.floor.bean.FixedBottomBtnData.StyleBean.ButtonStyleBean.LabelStyleBean;
import com.jd.health.laputa.floor.cell.LaputaFixedBottomBtnCell;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.bean.JumpData;
import com.jd.health.laputa.platform.bean.LaputaTextViewBean;
import com.jd.health.laputa.platform.bean.LaputaViewBean;
import com.jd.health.laputa.platform.core.view.LaputaConstraintLayout;
import com.jd.health.laputa.platform.dialog.JdhStoreyDialog;
import com.jd.health.laputa.platform.floor.builder.DecorateSupportBuilder;
import com.jd.health.laputa.platform.floor.inter.IBusReceiveListener;
import com.jd.health.laputa.platform.floor.support.DecorateSupport;
import com.jd.health.laputa.platform.floor.support.PageLoadingSupport;
import com.jd.health.laputa.platform.net.LaputaBaseHttpManager;
import com.jd.health.laputa.platform.ui.view.LaputaCommonImageView;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaCustomTypefaceSpan;
import com.jd.health.laputa.platform.utils.LaputaDeviceUtils;
import com.jd.health.laputa.platform.utils.LaputaImageUtils;
import com.jd.health.laputa.platform.utils.LaputaJumpUtils;
import com.jd.health.laputa.platform.utils.LaputaStatUtils;
import com.jd.health.laputa.platform.utils.LaputaTextUtils;
import com.jd.health.laputa.platform.utils.LaputaTextViewManager;
import com.jd.health.laputa.platform.utils.LaputaToastUtils;
import com.jd.health.laputa.platform.utils.LaputaViewUtils;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Platform constraint layout bound to LaputaFixedBottomBtnCell, and also the single click listener
 * for both button containers, which onClick tells apart by view id.
 */
public class LaputaFixedBottomBtnView extends LaputaConstraintLayout<LaputaFixedBottomBtnCell>
        implements View.OnClickListener {
    /**
     * 领取成功
     */
    private static final String CODE_20007 = "20007";
    /**
     * Result codes from the activation service, matched as exact strings; dealData and
     * sendExposureStat branch on them, and the tips dialog treats 20003, 20004 and 20010
     * specially.
     */
    private static final String CODE_20010 = "20010";
    private static final String CODE_20003 = "20003";
    private static final String CODE_20004 = "20004";
    private static final String CODE_20002 = "20002";
    private static final String CODE_20008 = "20008";
    private static final String CODE_20009 = "20009";
    private static final String CODE_2000201 = "2000201";
    private static final String CODE_2000801 = "2000801";
    private static final String CODE_20011 = "20011";
    /**
     * Values of ButtonStyleBean.type. They choose which ButtonBean a side shows and what a tap on
     * it does; a side whose type matches neither, or whose chosen button is null, is hidden.
     */
    private static final String TYPE_ACTIVE = "activeButton";
    private static final String TYPE_PURCHASE = "purchaseButton";
    /**
     * Fallback toast text used when functionId is empty, the request fails or returns no data, the
     * response has no code, or a response for an unhandled code carries no message.
     */
    private static final String DEFAULT_MSG = "活动太火爆了，请稍后再试";

    private ConstraintLayout mClContent;
    /**
     * Right-side container; like mClBuy it can hold either button type, chosen by rightStyle.type
     * rather than by its name.
     */
    private ConstraintLayout mClActive;
    private LaputaCommonImageView mImgActive;
    private TextView mTvActive;
    /**
     * Left-side container; despite the name it shows the activation button when leftStyle.type is
     * activeButton.
     */
    private ConstraintLayout mClBuy;
    private LaputaCommonImageView mImgBuy;
    private TextView mTvBuy;
    private LaputaCommonImageView mCivBuyLabel;
    /**
     * Space whose right and bottom margins setLabelStyle uses to carry negative label offsets for
     * the left side; mSpActive does the same for the right side.
     */
    private Space mSpBuy;
    private LaputaCommonImageView mCivActiveLabel;
    private Space mSpActive;
    /**
     * Cell from the latest intOrBindData; click handlers, dialogs and bus callbacks all read
     * button data from it at the time they run, not at the time they were created.
     */
    private LaputaFixedBottomBtnCell mCell;

    /**
     * Loading indicator service, looked up from the cell's service manager; it stays null when
     * none is found, so every show or hide call is guarded.
     */
    private PageLoadingSupport mPageLoadingSupport;
    /**
     * Set when the activation button is tapped, and again when a 20003 tips dialog is confirmed.
     * The bus handlers only call the service again while it is true and clear it first, so a later
     * event with no new tap does nothing.
     */
    private boolean mIsActiveClicked;

    public LaputaFixedBottomBtnView(Context context) {
        super(context);
    }

    public LaputaFixedBottomBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaputaFixedBottomBtnView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.laputafloor_item_fixed_bottom_btn;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mClContent = findViewById(R.id.cl_content);
        mClBuy = findViewById(R.id.cl_buy);
        mImgBuy = findViewById(R.id.img_buy);
        mTvBuy = findViewById(R.id.tv_buy);
        mClActive = findViewById(R.id.cl_active);
        mImgActive = findViewById(R.id.img_active);
        mTvActive = findViewById(R.id.tv_active);
        mCivBuyLabel = findViewById(R.id.civ_buy_label);
        mCivActiveLabel = findViewById(R.id.civ_active_label);
        mSpBuy = findViewById(R.id.space_buy);
        mSpActive = findViewById(R.id.space_active);

        // Both containers share this view as listener; the id check in onClick decides which
        // side's style is used.
        mClBuy.setOnClickListener(this);
        mClActive.setOnClickListener(this);
    }

    /**
     * Re-applies sizing and both sides' content on every bind. Each side decides on its own:
     * activeButton type with a non-null active button shows it, else purchaseButton type with a
     * non-null purchase button shows that, else the container and its label are hidden. Example:
     * left type purchaseButton with purchaseButton null hides the left side even if an active
     * button exists.
     */
    @Override
    public void intOrBindData(LaputaFixedBottomBtnCell cell) {
        super.intOrBindData(cell);
        // Only fetched while still null, so the first service found is kept for the life of this
        // view even if later cells carry another manager.
        if (mPageLoadingSupport == null){
            if (cell != null && cell.serviceManager != null){
                mPageLoadingSupport = cell.serviceManager.getService(PageLoadingSupport.class);
            }
        }
        mCell = cell;
        // Forces full screen width and zero padding and margin on the bar itself; height and inner
        // spacing come from the cell just below.
        LaputaCellUtils.setWidth(LaputaDeviceUtils.getScreenWidth(), this);
        LaputaCellUtils.setPadding(new int[]{0, 0, 0, 0}, this);
        LaputaCellUtils.setMargin(new int[]{0, 0, 0, 0}, this);
        // Local variables despite the m prefix; starting at null lets a missing cell, data object
        // or style fall through to the hide branches.
        ButtonBean mActiveButton = null;
        ButtonBean mPurchaseButton = null;
        ButtonStyleBean mRightStyle = null;
        ButtonStyleBean mLeftStyle = null;
        if (cell != null) {
            FixedBottomBtnData fixedBottomBtnData = cell.fixedBottomBtnData;
            if (fixedBottomBtnData != null) {
                mActiveButton = fixedBottomBtnData.activeButton;
                mPurchaseButton = fixedBottomBtnData.purchaseButton;
                if (fixedBottomBtnData.style != null) {
                    mRightStyle = fixedBottomBtnData.style.rightStyle;
                    mLeftStyle = fixedBottomBtnData.style.leftStyle;
                }
            }
            // Height and content spacing are only applied when a cell exists; with a null cell the
            // bar keeps its previous height.
            LaputaCellUtils.setHeight(cell, this);
            LaputaCellUtils.setViewSpaceSize(cell, mClContent);
        }
        if (mLeftStyle != null && TYPE_ACTIVE.equals(mLeftStyle.type) && mActiveButton != null) {
            mTvBuy.setVisibility(View.VISIBLE);
            //活动按钮
            setButtonStyle(mTvBuy, mActiveButton, mLeftStyle);
            // true marks the left side, the only one whose container width is taken from the
            // style; the right side keeps its layout width.
            setClContentStyle(mClBuy, mImgBuy, mLeftStyle, true);
            setLabelStyle(mSpBuy, mCivBuyLabel, mActiveButton, mLeftStyle);
        } else if (mLeftStyle != null && TYPE_PURCHASE.equals(mLeftStyle.type) && mPurchaseButton != null) {
            mTvBuy.setVisibility(View.VISIBLE);
            //购买按钮
            setButtonStyle(mTvBuy, mPurchaseButton, mLeftStyle);
            setClContentStyle(mClBuy, mImgBuy, mLeftStyle, true);
            setLabelStyle(mSpBuy, mCivBuyLabel, mPurchaseButton, mLeftStyle);
        } else {
            mClBuy.setVisibility(View.GONE);
            mCivBuyLabel.setVisibility(View.GONE);
        }

        // Same choice as the left side, made independently, so both sides may show the same button
        // type if both styles say so.
        if (mRightStyle != null && TYPE_ACTIVE.equals(mRightStyle.type) && mActiveButton != null) {
            mTvActive.setVisibility(View.VISIBLE);
            //活动按钮
            setButtonStyle(mTvActive, mActiveButton, mRightStyle);
            setClContentStyle(mClActive, mImgActive, mRightStyle, false);
            setLabelStyle(mSpActive, mCivActiveLabel, mActiveButton, mRightStyle);
        } else if (mRightStyle != null && TYPE_PURCHASE.equals(mRightStyle.type) && mPurchaseButton != null) {
            mTvActive.setVisibility(View.VISIBLE);
            //购买按钮
            setButtonStyle(mTvActive, mPurchaseButton, mRightStyle);
            setClContentStyle(mClActive, mImgActive, mRightStyle, false);
            setLabelStyle(mSpActive, mCivActiveLabel, mPurchaseButton, mRightStyle);
        } else {
            mClActive.setVisibility(View.GONE);
            mCivActiveLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; all binding work happens in intOrBindData.
     */
    @Override
    public void bindView(LaputaFixedBottomBtnCell laputaFixedBottomBtnCell) {

    }

    @Override
    public void cellInit(LaputaFixedBottomBtnCell laputaFixedBottomBtnCell) {

    }

    @Override
    public void unBindView(LaputaFixedBottomBtnCell laputaFixedBottomBtnCell) {

    }

    /**
     * Passes the tapped side's style to skip, which acts on the style type rather than on which
     * container was tapped, so the left container can trigger activation.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_buy) {
            if (mCell != null && mCell.fixedBottomBtnData != null
                    && mCell.fixedBottomBtnData.style != null) {
                //左按钮跳转
                skip(v.getContext(), mCell.fixedBottomBtnData.style.leftStyle);
            }
        } else if (id == R.id.cl_active) {
            if (mCell != null && mCell.fixedBottomBtnData != null
                    && mCell.fixedBottomBtnData.style != null) {
                //右按钮跳转
                skip(v.getContext(), mCell.fixedBottomBtnData.style.rightStyle);
            }
        }
    }

    /**
     * Purchase type opens purchaseButton.jumpLinkInfo with its needLogin copied into the jump
     * data. Active type sets mIsActiveClicked, then with a functionId reports the click and either
     * requests login or calls activeService; without a functionId it jumps to the active button's
     * link like a plain button. A null style or any other type does nothing.
     */
    private void skip(Context context, ButtonStyleBean styleBean) {
        if (styleBean != null && TYPE_PURCHASE.equals(styleBean.type)) {
            if (mCell != null && mCell.fixedBottomBtnData != null
                    && mCell.fixedBottomBtnData.purchaseButton != null
                    && mCell.fixedBottomBtnData.purchaseButton.jumpLinkInfo != null) {
                JumpData jumpData = LaputaJumpUtils
                        .getJumpData(mCell, mCell.fixedBottomBtnData.purchaseButton.jumpLinkInfo);
                // Copies the button's login requirement onto the jump data before handing it to
                // setClick.
                jumpData.needLogin = mCell.fixedBottomBtnData.purchaseButton.needLogin;
                LaputaJumpUtils.setClick(context, mCell, jumpData, null);
            }
        } else if (styleBean != null && TYPE_ACTIVE.equals(styleBean.type)) {
            if (mCell != null && mCell.fixedBottomBtnData != null
                    && mCell.fixedBottomBtnData.activeButton != null) {
                // Set before the login check so that, once login finishes, the bus listener in
                // initDecorateSupport can resume the activation call.
                mIsActiveClicked = true;
                if (!TextUtils.isEmpty(mCell.fixedBottomBtnData.activeButton.functionId)) {
                    //上报点击埋点
                    if (mCell.fixedBottomBtnData.activeButton.jumpLinkInfo != null) {
                        // The click stat is only sent when link info exists; the service call
                        // below does not depend on it.
                        LaputaStatUtils
                                .sendClickParam(context, mCell.fixedBottomBtnData.activeButton.jumpLinkInfo, mCell);
                    }

                    // Login is only demanded when needLogin is set; otherwise activeService runs
                    // at once, logged in or not.
                    if (mCell.fixedBottomBtnData.activeButton.needLogin && !Laputa.getInstance().hasLogin()) {
                        //需要登录
                        if (getDecorateSupport() != null) {
                            // With a decorate support the login request goes out as a bus event
                            // whose arg holds a marker value; the skip-login branch in
                            // initDecorateSupport checks that same key and value before retrying.
                            // Without one the login page is opened directly.
                            ArrayMap<String, String> args = new ArrayMap<>();
                            args.put("bus_producer_skip_login", "LOGIN_Fixed_bottom_btn_Active");
                            getDecorateSupport()
                                    .sendBusEvent("bus_type_floor_fragment", "bus_producer_skip_login",
                                            args);
                        } else {
                            Laputa.getInstance().getLoginProvider().jumpLogin(getContext());
                        }
                    } else {
                        //请求领取服务
                        activeService(mCell.fixedBottomBtnData.activeButton.functionId,
                                mCell.fixedBottomBtnData.activeButton.dataIds);
                    }
                } else {
                    //跳转
                    if (mCell.fixedBottomBtnData.activeButton.jumpLinkInfo != null) {
                        JumpData jumpData = LaputaJumpUtils
                                .getJumpData(mCell, mCell.fixedBottomBtnData.activeButton.jumpLinkInfo);
                        jumpData.needLogin = mCell.fixedBottomBtnData.activeButton.needLogin;
                        LaputaJumpUtils.setClick(context, mCell, jumpData, null);
                    }
                }
            }
        }
    }

    /**
     * Shows the corner label only when labelShow is true and the style has a labelStyle, otherwise
     * hides it. Callers pass a button they have already null-checked, since labelShow is read
     * before any other check.
     */
    private void setLabelStyle(Space space, LaputaCommonImageView civLabel, ButtonBean button, ButtonStyleBean style) {
        if (button.labelShow && style != null && style.labelStyle != null) {
            LabelStyleBean labelStyle = style.labelStyle;
            civLabel.setVisibility(View.VISIBLE);
            LaputaCellUtils.setSizeFormat(labelStyle.width, labelStyle.height, civLabel);
            LaputaImageUtils.displayImage(labelStyle.bgImgUrl, civLabel);
            int x = LaputaCellUtils.getFormatSize(labelStyle.x);
            int y = LaputaCellUtils.getFormatSize(labelStyle.y);
            // Offsets split by sign: a positive x becomes the label's left margin, a zero or
            // negative x becomes the space's right margin. Example: x formatted to -12 gives space
            // right margin 12 and label left margin 0. Each branch resets the other margin to 0 so
            // a rebind does not keep an old offset.
            if (x > 0) {
                LaputaCellUtils.setMarginRight(0, space);
                LaputaCellUtils.setMarginLeft(x, civLabel);
            } else {
                LaputaCellUtils.setMarginRight(-x, space);
                LaputaCellUtils.setMarginLeft(0, civLabel);
            }
            // Same split for y: positive goes to the label's top margin, zero or negative to the
            // space's bottom margin as a positive value.
            if (y > 0) {
                LaputaCellUtils.setMarginTop(y, civLabel);
                LaputaCellUtils.setMarginBottom(0, space);
            } else {
                LaputaCellUtils.setMarginTop(0, civLabel);
                LaputaCellUtils.setMarginBottom(-y, space);
            }
        } else {
            civLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Text size, colour and weight are applied only when a style exists, and the text only when a
     * button exists; a null text becomes the not-null fallback from getTextNotNull.
     */
    private void setButtonStyle(TextView tvButton, ButtonBean button, ButtonStyleBean styleBean) {
        if (styleBean != null) {
            new LaputaTextViewManager(tvButton)
                    .setTextSize(styleBean.fontSize)
                    .setTextColor(styleBean.color)
                    .setTextWeight(styleBean.fontWeight);
        }
        if (button != null) {
            tvButton.setText(LaputaTextUtils.getTextNotNull(button.text));
        }
    }

    /**
     * Sizes and paints one side: width only for the left side, then height, margins and a
     * left-to-right gradient with corner radius from bgColors. The icon takes a margin only when
     * at least four values are given, then its size, and an image only when imgUrl is non-empty,
     * so an empty url leaves whatever image the view already shows.
     */
    private void setClContentStyle(View clContent, LaputaCommonImageView civIcon, ButtonStyleBean styleBean, boolean
            isLeft) {
        if (styleBean != null) {
            if (isLeft) {
                LaputaCellUtils.setWidthFormat(styleBean.width, clContent);
            }
            LaputaCellUtils.setHeightFormat(styleBean.height, clContent);
            LaputaCellUtils.setMarginFormat(styleBean.margin, clContent);
            LaputaCellUtils.setViewBgColorFormat(clContent, styleBean.cornerRadius, GradientDrawable.Orientation
                            .LEFT_RIGHT,
                    styleBean.bgColors);
            if (styleBean.iconStyle != null) {
                if (styleBean.iconStyle.margin != null && styleBean.iconStyle.margin.size() >= 4) {
                    LaputaCellUtils.setMarginFormat(styleBean.iconStyle.margin, civIcon);
                }
                LaputaCellUtils.setHeightFormat(styleBean.iconStyle.height, civIcon);
                LaputaCellUtils.setWidthFormat(styleBean.iconStyle.width, civIcon);
                if (!TextUtils.isEmpty(styleBean.iconStyle.imgUrl)) {
                    LaputaImageUtils.displayImage(styleBean.iconStyle.imgUrl, civIcon);
                }
            }
        }
    }

    /**
     * Builds a modal prompt from the response: message as title and ensureName on the confirm
     * button, each only when non-empty, so the layout text stays otherwise. Nothing is shown when
     * the cell or its activity is missing, finishing or destroyed, because the dialog needs a live
     * activity to attach to.
     */
    private void showTipsDialog(final FamilyDoctorTryActiveData familyDoctorTryData, final String code) {
        if (mCell == null) {
            return;
        }
        Activity activity = mCell.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, hence the version check before calling it.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        final JdhStoreyDialog dialog = new JdhStoreyDialog(activity);
        dialog.setContentView(R.layout.laputafloor_dialog_family_doctor_active);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        if (familyDoctorTryData != null) {
            if (!TextUtils.isEmpty(familyDoctorTryData.message)) {
                tv_title.setText(familyDoctorTryData.message);
            }
            if (!TextUtils.isEmpty(familyDoctorTryData.ensureName)) {
                tv_ok.setText(familyDoctorTryData.ensureName);
            }
        }
        // Cancel is hidden for code 20004, when there is no data, or when cancelName is empty;
        // otherwise it shows cancelName.
        if (CODE_20004.equals(code) ||
                familyDoctorTryData == null || TextUtils.isEmpty(familyDoctorTryData.cancelName)) {
            tv_cancel.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setText(familyDoctorTryData.cancelName);
        }
        // Confirm always dismisses and sends a click stat keyed by buttonCode. For a 20010
        // response it calls the service again only if the user is logged in, a functionId exists
        // and mIsActiveClicked is set; for any other code a non-empty buttonUrl is URL-decoded and
        // opened as a web page.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (familyDoctorTryData != null) {
                    sendButtonClickStat(familyDoctorTryData.buttonCode);
                }
                // Sets the flag again so that a later login or verification bus event can resume
                // the activation after a 20003 prompt.
                if (familyDoctorTryData != null && CODE_20003.equals(familyDoctorTryData.code)) {
                    mIsActiveClicked = true;
                }
                if (familyDoctorTryData != null && CODE_20010.equals(familyDoctorTryData.code)) {
                    if (mCell != null && mCell.fixedBottomBtnData != null
                            && mCell.fixedBottomBtnData.activeButton != null
                            && !TextUtils.isEmpty(mCell.fixedBottomBtnData.activeButton.functionId)) {
                        if (Laputa.getInstance().hasLogin() && mIsActiveClicked) {
                            //已登录 重新领取
                            ButtonBean activeButton = mCell.fixedBottomBtnData.activeButton;
                            if (!TextUtils.isEmpty(activeButton.functionId)) {
                                activeService(activeButton.functionId, activeButton.dataIds);
                            }
                        }
                    }
                } else if (familyDoctorTryData != null && !TextUtils.isEmpty(familyDoctorTryData.buttonUrl)) {
                    //跳转链接
                    Laputa.getInstance().getJumpProvider().openWeb(getContext(),
                            URLDecoder.decode(familyDoctorTryData.buttonUrl));
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown at 0.8 of the available width through the dialog helper.
        dialog.showWidthPercent(0.8f);
    }

    /**
     * Builds the success popup: style from the cell's modal (background, avatar, name,
     * congratulation, equity, day, button, close) and content from the response (avatar, nickname,
     * message, button name, days with unit). Outside touches are ignored, so only the button or
     * the close icon dismiss it. Uses the same activity guards as showTipsDialog.
     */
    private void showSuccessDialog(final FamilyDoctorTryActiveData familyDoctorTryData) {
        if (mCell == null) {
            return;
        }
        Activity activity = mCell.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        final JdhStoreyDialog dialog = new JdhStoreyDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.laputafloor_dialog_family_doctor_active_success);
        LaputaCommonImageView civ_bg = dialog.findViewById(R.id.civ_bg);
        LaputaCommonImageView civ_head = dialog.findViewById(R.id.civ_head);
        TextView tv_name = dialog.findViewById(R.id.tv_name);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_subTitle = dialog.findViewById(R.id.tv_subTitle);
        TextView tv_day = dialog.findViewById(R.id.tv_day);
        TextView tv_btn = dialog.findViewById(R.id.tv_btn);
        LaputaCommonImageView civ_close = dialog.findViewById(R.id.civ_close);
        // Starts empty, takes the configured userName text as a prefix, and the response nickname
        // is appended later; prefix "P" and nickname "N" give "PN".
        String name = "";
        if (mCell != null && mCell.fixedBottomBtnData != null && mCell.fixedBottomBtnData.style != null
                && mCell.fixedBottomBtnData.style.modal != null) {
            ModalData modal = mCell.fixedBottomBtnData.style.modal;
            //背景样式
            LaputaCellUtils.setSizeFormat(modal.bgImgWidth, modal.bgImgHeight, civ_bg);
            LaputaImageUtils.displayImage(modal.bgImgUrl, civ_bg);
            //头像样式
            if (modal.avatar != null) {
                LaputaCellUtils.setSizeFormat(modal.avatar.width, modal.avatar.height, civ_head);
                int paddingTop = LaputaCellUtils.getArrayTopFormat(modal.avatar.padding);
                int paddingRight = LaputaCellUtils.getArrayRightFormat(modal.avatar.padding);
                int paddingBottom = LaputaCellUtils.getArrayBottomFormat(modal.avatar.padding);
                int paddingLeft = LaputaCellUtils.getArrayLeftFormat(modal.avatar.padding);
                int borderWidth = LaputaCellUtils.getFormatSize(modal.avatar.borderWidth);
                // Each padding side is the configured padding plus the border width so the image
                // sits inside the border; order is top, right, bottom, left. Example: top 4 and
                // border 2 give top padding 6.
                LaputaCellUtils.setPadding(
                        new int[]{paddingTop + borderWidth, paddingRight + borderWidth, paddingBottom + borderWidth,
                                paddingLeft + borderWidth}, civ_head);
            }
            if (modal.textStyle != null) {
                if (modal.textStyle.userName != null) {
                    name = LaputaTextUtils.getTextNotNull(modal.textStyle.userName.text);
                }
                //名称样式
                LaputaViewUtils.setTextViewStyleFormat(tv_name, modal.textStyle.userName);
                // Fixed offsets (10, 30, 8, 26 above the texts, 20 below the button) go through
                // the same format helpers as configured sizes.
                LaputaCellUtils.setMarginTopFormat(10, tv_name);
                //恭喜文案样式
                LaputaViewUtils.setTextViewStyleFormat(tv_title, modal.textStyle.congratulations);
                LaputaCellUtils.setMarginTopFormat(30, tv_title);
                //权益名称样式
                LaputaViewUtils.setTextViewStyleFormat(tv_subTitle, modal.textStyle.equityName);
                LaputaCellUtils.setMarginTopFormat(8, tv_subTitle);
                //天数样式
                LaputaViewUtils.setTextViewStyleFormat(tv_day, modal.textStyle.day);
                LaputaCellUtils.setMarginTopFormat(26, tv_day);
            }
            //开启按钮样式
            LaputaViewUtils.setTextViewStyleFormat(tv_btn, modal.button);
            LaputaCellUtils.setMarginBottomFormat(20, tv_btn);
            //关闭按钮样式
            LaputaViewUtils.setImageViewStyleFormat(civ_close, modal.close);
        }
        String headUrl = "";
        if (familyDoctorTryData != null) {
            if (familyDoctorTryData.patientInfo != null) {
                headUrl = LaputaTextUtils.getTextNotNull(familyDoctorTryData.patientInfo.headUrl);
                name += LaputaTextUtils.getTextNotNull(familyDoctorTryData.patientInfo.nickName);
            }
            // All content below is set only when response data exists; with null data the views
            // keep their layout defaults and only the modal styling applies.
            tv_name.setText(name);
            LaputaViewBean avatar = null;
            if (mCell != null && mCell.fixedBottomBtnData != null && mCell.fixedBottomBtnData.style != null
                    && mCell.fixedBottomBtnData.style.modal != null) {
                avatar = mCell.fixedBottomBtnData.style.modal.avatar;
            }
            // With avatar style the head image gets the configured corner radius, border width and
            // colour; without it a circle crop is used. Both show the default head drawable if
            // loading fails.
            if (avatar != null) {
                LaputaCellUtils.setCornerImage(civ_head, headUrl,
                        avatar.cornerRadius,
                        avatar.borderWidth,
                        avatar.borderColor,
                        JDDisplayImageOptions.createSimple()
                                .showImageOnFail(R.drawable.laputafloor_mine_default_head_new));
            } else {
                LaputaCellUtils.setCircleImage(civ_head, headUrl,
                        JDDisplayImageOptions.createSimple()
                                .showImageOnFail(R.drawable.laputafloor_mine_default_head_new));
            }
            tv_subTitle.setText(LaputaTextUtils.getTextNotNull(familyDoctorTryData.message));
            tv_btn.setText(LaputaTextUtils.getTextNotEmpty(familyDoctorTryData.buttonName));
            String day = LaputaTextUtils.getTextNotNull(familyDoctorTryData.days);
            String unit = LaputaTextUtils.getTextNotNull(familyDoctorTryData.unit);
            // Days and unit are joined, and only the first day.length() characters take the number
            // style, so the unit keeps tv_day's own style. Example: days "30" and unit "d" style
            // characters 0 to 2 of "30d".
            Spannable dayStrSpan = new SpannableString(day + unit);
            if (mCell != null && mCell.fixedBottomBtnData != null && mCell.fixedBottomBtnData.style != null
                    && mCell.fixedBottomBtnData.style.modal != null
                    && mCell.fixedBottomBtnData.style.modal.textStyle != null
                    && mCell.fixedBottomBtnData.style.modal.textStyle.number != null) {
                LaputaTextViewBean number = mCell.fixedBottomBtnData.style.modal.textStyle.number;
                dayStrSpan.setSpan(new AbsoluteSizeSpan(LaputaCellUtils.getFormatSize(number.fontSize)),
                        0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dayStrSpan.setSpan(new ForegroundColorSpan(LaputaCellUtils.getFormatColor(number.fontColor)),
                        0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Typeface typeFace = LaputaCellUtils
                        .getTypeFace(getContext(), number.fontFamily, number.fontWeight);
                // The typeface span is only added when a typeface resolves; the size and colour
                // spans are always added in this branch.
                if (typeFace != null) {
                    dayStrSpan.setSpan(
                            new LaputaCustomTypefaceSpan(typeFace),
                            0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            tv_day.setText(dayStrSpan);
        }
        // Dismisses, sends the click stat for buttonCode and opens the decoded buttonUrl as a web
        // page when it is non-empty.
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (familyDoctorTryData != null) {
                    sendButtonClickStat(familyDoctorTryData.buttonCode);
                }
                if (familyDoctorTryData != null && !TextUtils.isEmpty(familyDoctorTryData.buttonUrl)) {
                    //跳转链接
                    Laputa.getInstance().getJumpProvider().openWeb(getContext(),
                            URLDecoder.decode(familyDoctorTryData.buttonUrl));
                }
            }
        });
        // The close icon only dismisses; no stat or navigation.
        civ_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Plain show here, unlike the 0.8 width used for the tips dialog.
        dialog.show();
    }

    /**
     * 调用服务，领取体验服务
     */
    private void activeService(String functionId, Object dataIds) {
        // Guards against an empty functionId with the default toast and no request, even though
        // callers already check it.
        if (TextUtils.isEmpty(functionId)) {
            LaputaToastUtils.showToast(DEFAULT_MSG);
            return;
        }
        // Loading shows before the request; onNoData, onSuccessData and onFailed each hide it, so
        // each completion path clears it.
        if (mPageLoadingSupport != null){
            mPageLoadingSupport.showLoading();
        }
        LaputaBaseHttpManager httpManager = new LaputaBaseHttpManager();
        httpManager.setFunctionId(functionId);
        // dataIds is passed as it is as the request's JSON parameter.
        httpManager.putJsonParam(dataIds);
        // The read timeout is set to 5 in the units used by the http settings.
        httpManager.getHttpSetting().setReadTimeout(5);
        httpManager.request(new HdJsonCommonResponseListener<FamilyDoctorTryActiveData>() {
            @Override
            public void onNoData() {
                if (mPageLoadingSupport != null){
                    mPageLoadingSupport.hideLoading();
                }
                LaputaToastUtils.showToast(DEFAULT_MSG);
            }

            @Override
            protected void onSuccessData(FamilyDoctorTryActiveData familyDoctorTryData) {
                if (mPageLoadingSupport != null){
                    mPageLoadingSupport.hideLoading();
                }
                //处理返回数据
                dealData(familyDoctorTryData);
            }

            @Override
            public void onReady(HttpGroup.HttpSettingParams httpSettingParams) {

            }

            @Override
            public void onFailed(NetErrorException netErrorException) {
                if (mPageLoadingSupport != null){
                    mPageLoadingSupport.hideLoading();
                }
                LaputaToastUtils.showToast(DEFAULT_MSG);
            }
        });
    }

    /**
     * Routes on the response code. 20003, 20010, 20008, 2000801 and 20004 show the tips dialog,
     * with 20004 asking for a refresh first. 20007 and 20011 show the success dialog and then ask
     * for a refresh. Any other code toasts the server message or the default. A null response or
     * empty code toasts the default and reports nothing.
     */
    private void dealData(FamilyDoctorTryActiveData familyDoctorTryData) {
        //处理返回数据
        if (familyDoctorTryData != null && !TextUtils.isEmpty(familyDoctorTryData.code)) {
            String code = familyDoctorTryData.code;
            if (CODE_20003.equals(code) || CODE_20010.equals(code) || CODE_20008.equals(code)
                    || CODE_2000801.equals(code) || CODE_20004.equals(code)) {
                if (CODE_20004.equals(code)) {
                    //刷新页面
                    if (getDecorateSupport() != null) {
                        // Refresh is requested twice: a bus event to the floor fragment, and a
                        // fixed openApp link whose params ask for a refresh of the home page.
                        getDecorateSupport()
                                .sendBusEvent("bus_type_floor_fragment", "bus_producer_refresh_current_page",
                                        new ArrayMap<String, String>());
                    }
                    Laputa.getInstance().getJumpProvider().openApp(getContext(),
                            "openApp.jdHealth://virtual?params={\"des\":\"laputa\",\"action\":\"refresh\",\"pageType\":\"home\"}");
                }
                //弹框展示
                showTipsDialog(familyDoctorTryData, code);
            } else if (CODE_20007.equals(code) || CODE_20011.equals(code)) {
                //弹框展示
                showSuccessDialog(familyDoctorTryData);
                //刷新页面
                if (getDecorateSupport() != null) {
                    getDecorateSupport()
                            .sendBusEvent("bus_type_floor_fragment", "bus_producer_refresh_current_page",
                                    new ArrayMap<String, String>());
                }
                Laputa.getInstance().getJumpProvider().openApp(getContext(),
                        "openApp.jdHealth://virtual?params={\"des\":\"laputa\",\"action\":\"refresh\",\"pageType\":\"home\"}");
            } else {
                LaputaToastUtils.showToast(
                        TextUtils.isEmpty(familyDoctorTryData.message) ? DEFAULT_MSG : familyDoctorTryData.message);
            }
            // Called for every non-empty code; sendExposureStat itself decides which codes are
            // reported.
            sendExposureStat(code);
        } else {
            LaputaToastUtils.showToast(DEFAULT_MSG);
        }
    }

    /**
     * 发送点击点
     */
    private void sendButtonClickStat(String buttonCode) {
        // The event id is looked up in trialClickEventId by buttonCode; a code with no entry
        // passes null as the event id. Nothing is sent when buttonCode, the bury point or the map
        // is missing.
        if (!TextUtils.isEmpty(buttonCode) && mCell != null && mCell.fixedBottomBtnData != null
                && mCell.fixedBottomBtnData.floorBuryPoint != null
                && mCell.fixedBottomBtnData.floorBuryPoint.trialClickEventId != null) {
            FloorBuryPoint floorBuryPoint = mCell.fixedBottomBtnData.floorBuryPoint;
            HashMap<String, String> trialClickEventId = floorBuryPoint.trialClickEventId;
            LaputaStatUtils
                    .sendClickParam(getContext(), trialClickEventId.get(buttonCode), null, floorBuryPoint.pageId);
        }
    }

    /**
     * 发送曝光点
     */
    private void sendExposureStat(String code) {
        // Returns early on an empty code so no exposure is sent.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Maps the code to signedDoc: 20007 and 20011 to 0, 20003 to 2, 20008 and 2000801 to 3,
        // 20010 to 4; anything else stays -1 and nothing is sent. Example: 2000801 sends signedDoc
        // "3".
        int signedDoc = -1;
        if (CODE_20007.equals(code) || CODE_20011.equals(code)) {
            signedDoc = 0;
        } else if (CODE_20003.equals(code)) {
            signedDoc = 2;
        } else if (CODE_20008.equals(code) || CODE_2000801.equals(code)) {
            signedDoc = 3;
        } else if (CODE_20010.equals(code)) {
            signedDoc = 4;
        }
        // 其他状态码不上报
        if (signedDoc >= 0) {
            // Also needs a non-empty exposure event id; the pageId from the same bury point goes
            // with it.
            if (mCell != null && mCell.fixedBottomBtnData != null
                    && mCell.fixedBottomBtnData.floorBuryPoint != null
                    && !TextUtils.isEmpty(mCell.fixedBottomBtnData.floorBuryPoint.trialReceiveSuccessExposureEventId)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("signedDoc", String.valueOf(signedDoc));
                LaputaStatUtils.sendExposureParam(getContext(),
                        mCell.fixedBottomBtnData.floorBuryPoint.trialReceiveSuccessExposureEventId,
                        null,
                        mCell.fixedBottomBtnData.floorBuryPoint.pageId, map);
            }
        }
    }

    /**
     * Listens on bus_type_floor_view for two sourceIds that resume a pending activation:
     * skip-login, which also checks the marker arg set in skip, and verified-pass, which does not.
     * Both need non-null args, a functionId, a logged-in user and mIsActiveClicked.
     */
    @Override
    protected DecorateSupport<LaputaFixedBottomBtnCell> initDecorateSupport() {
        return new DecorateSupportBuilder<LaputaFixedBottomBtnCell>()
                .setUseReceiveBus(true)
                .setBusReceiveType("bus_type_floor_view")
                .setBusReceiveListener(new IBusReceiveListener() {
                    @Override
                    public void onReceive(Event event) {
                        if (event != null && event.args != null && "bus_producer_skip_login".equals(event.sourceId)) {
                            //登录
                            if (mCell != null && mCell.fixedBottomBtnData != null
                                    && mCell.fixedBottomBtnData.activeButton != null
                                    && !TextUtils.isEmpty(mCell.fixedBottomBtnData.activeButton.functionId)) {
                                if (!Laputa.getInstance().hasLogin() || !mIsActiveClicked) {
                                    return;
                                }
                                // Cleared before calling the service so a repeated login event
                                // does not start a second request.
                                mIsActiveClicked = false;
                                String login = event.args.get("bus_producer_skip_login");
                                ButtonBean activeButton = mCell.fixedBottomBtnData.activeButton;
                                if ("LOGIN_Fixed_bottom_btn_Active".equals(login) && !TextUtils
                                        .isEmpty(activeButton.functionId)) {
                                    activeService(activeButton.functionId, activeButton.dataIds);
                                }
                            }
                        } else if (event != null && event.args != null && "bus_producer_verified_pass".equals(
                                event.sourceId)) {
                            //验证登录 通过
                            if (mCell != null && mCell.fixedBottomBtnData != null
                                    && mCell.fixedBottomBtnData.activeButton != null
                                    && !TextUtils.isEmpty(mCell.fixedBottomBtnData.activeButton.functionId)) {
                                if (!Laputa.getInstance().hasLogin() || !mIsActiveClicked) {
                                    return;
                                }
                                // Cleared for the same reason, so the verification and login
                                // events cannot both retry for one tap.
                                mIsActiveClicked = false;
                                ButtonBean activeButton = mCell.fixedBottomBtnData.activeButton;
                                if (!TextUtils.isEmpty(activeButton.functionId)) {
                                    activeService(activeButton.functionId, activeButton.dataIds);
                                }
                            }
                        }
                    }
                }).build();
    }

    /**
     * Tells the base layout to use its background handling for this view.
     */
    @Override
    protected boolean isUseBg() {
        return true;
    }

    /**
     * Takes part in page-level bright/dark support but not in view-level dark adaptation.
     */
    @Override
    public boolean isSupportBrightDark() {
        return true;
    }

    @Override
    public boolean isSupportViewDark() {
        return false;
    }
}
