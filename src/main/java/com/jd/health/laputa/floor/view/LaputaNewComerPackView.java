/*
 * Renders a new-comer gift pack floor in one of two states chosen by the cell's isReceived flag: a
 * received banner showing a tip with the price filled in and link text appended, or an unreceived
 * card with a title bar, a claim button, an optional tip bubble and a horizontal gift list.
 * intOrBindData does all binding from the cell's style and data beans, and the empty bindView,
 * unBindView and cellInit overrides leave nothing to other lifecycle calls. onClick routes taps to
 * click stats, login, the claim request, jumps, hiding the floor or closing the bubble. A delayed
 * handler message closes the bubble after 5 seconds, once per cell. closePop saves the date and a
 * count in shared preferences and asks the cell to restyle, while bus events and exposure
 * callbacks refresh or report the floor from outside.
 */
package com.jd.health.laputa.floor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSON;
import com.jd.hdhealth.hdnetwork.HdJsonBeanResponseListener;
import com.jd.hdhealth.hdnetwork.NetErrorException;
import com.jd.hdhealth.hdnetwork.bean.CommonResponse;
import com.jd.health.laputa.eventbus.Event;
import com.jd.health.laputa.floor.R;
import com.jd.health.laputa.floor.adapter.NewComerPackAdapter;
import com.jd.health.laputa.floor.bean.NewComerPackStyle;
import com.jd.health.laputa.floor.cell.JdhNewGiftBagCell;
import com.jd.health.laputa.floor.cell.LaputaNewComerPackCell;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.bean.JumpData;
import com.jd.health.laputa.platform.bean.TextViewData;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.core.view.LaputaFrameLayout;
import com.jd.health.laputa.platform.floor.builder.DecorateSupportBuilder;
import com.jd.health.laputa.platform.floor.inter.IBusReceiveListener;
import com.jd.health.laputa.platform.floor.support.DecorateSupport;
import com.jd.health.laputa.platform.floor.support.LaputaExposureSupport;
import com.jd.health.laputa.platform.net.LaputaHttpManager;
import com.jd.health.laputa.platform.preferences.LaputaSharedPreferences;
import com.jd.health.laputa.platform.ui.view.LaputaCommonImageView;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaCustomTypefaceSpan;
import com.jd.health.laputa.platform.utils.LaputaDateFormatUtil;
import com.jd.health.laputa.platform.utils.LaputaImageUtils;
import com.jd.health.laputa.platform.utils.LaputaImageViewManager;
import com.jd.health.laputa.platform.utils.LaputaInflaterUtils;
import com.jd.health.laputa.platform.utils.LaputaJumpUtils;
import com.jd.health.laputa.platform.utils.LaputaStatUtils;
import com.jd.health.laputa.platform.utils.LaputaTextUtils;
import com.jd.health.laputa.platform.utils.LaputaTextViewManager;
import com.jd.health.laputa.platform.utils.LaputaToastUtils;
import com.jd.health.laputa.platform.utils.LaputaViewManager;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LaputaNewComerPackView extends LaputaFrameLayout<LaputaNewComerPackCell> implements View.OnClickListener {

    /**
     * The only message code the handler reacts to; it is both sent with a delay and removed by
     * this id, so the send and removal calls must use the same value.
     */
    private static final int MSG_HIDE_POP = 1;

    /**
     * Holds the view through a WeakReference, so a delayed hide message still in the queue does
     * not keep a discarded view reachable; if the view has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LaputaNewComerPackView> mView;

        public MyHandler(LaputaNewComerPackView view) {
            mView = new WeakReference<LaputaNewComerPackView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LaputaNewComerPackView view = mView.get();
            if (view == null) {
                return;
            }

            if(msg.what == MSG_HIDE_POP){
                view.closePop();
            }
        }
    }

    /**
     * Shared by the auto-hide timer in intOrBindData and by closePop, which removes any pending
     * MSG_HIDE_POP so a bubble closed by hand is not closed a second time.
     */
    protected final Handler mHandler = new MyHandler(this);

    private ConstraintLayout mClPop;
    private ConstraintLayout mClPopContent;
    private LaputaCommonImageView mCivPopBg;
    private TextView mTvPopText;
    private LaputaCommonImageView mCivPopClose;

    private ConstraintLayout mClUnreceived;
    private ConstraintLayout mClContent;
    private LaputaCommonImageView mCivBg;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private LaputaCommonImageView mCivReceiveBgShadow;
    private LaputaCommonImageView mCivReceive;
    private TextView mTvReceive;
    private LaputaCommonImageView mCivReceiveArrow;
    private RecyclerView mRvContent;
    private LaputaCommonImageView mCivLeftMask;
    private LaputaCommonImageView mCivRightMask;
    private NewComerPackAdapter mNewGiftBagAdapter;

    private FrameLayout mFlReceived;
    private ConstraintLayout mClReceivedContent;
    private LaputaCommonImageView mCivReceivedBg;
    private TextView mTvReceivedTitle;
    private LaputaCommonImageView mCivReceivedArrow;
    private LaputaCommonImageView mCivReceivedClose;


    private View mFooter;
    private LaputaCommonImageView mCivAllGiftBg;
    private LaputaCommonImageView mCivAllGiftArrow;
    private TextView mTvAllGiftTitle;

    /**
     * The cell from the latest intOrBindData call; every click handler, skipService and closePop
     * read it, so it can be null until the first bind.
     */
    private LaputaNewComerPackCell mJdhNewGiftBagCell;

    public LaputaNewComerPackView(Context context) {
        super(context);
    }

    public LaputaNewComerPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaputaNewComerPackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.laputafloor_item_new_comer_pack;
    }

    @Override
    protected void init(Context context) {
        // Caches views from both state layouts once; intOrBindData only toggles visibility and
        // restyles them, so each view must be looked up here before any bind.
        super.init(context);
        // 已经领取的包
        mFlReceived = findViewById(R.id.fl_received);
        mCivReceivedBg = findViewById(R.id.civ_received_bg);
        mClReceivedContent = findViewById(R.id.cl_received_content);
        mTvReceivedTitle = findViewById(R.id.tv_received_title);
        mCivReceivedArrow = findViewById(R.id.civ_received_arrow);
        LaputaCellUtils.setMarginLeftFormat(4, mCivReceivedArrow);
        mCivReceivedClose = findViewById(R.id.civ_received_close);

        // 未领取包
        mClUnreceived = findViewById(R.id.cl_item);
        mCivBg = findViewById(R.id.civ_bg);
        // 弹窗
        mClPop = findViewById(R.id.cl_pop);
        mClPopContent = findViewById(R.id.cl_pop_content);
        mCivPopBg = findViewById(R.id.civ_pop_bg);
        mTvPopText = findViewById(R.id.tv_pop_text);
        mCivPopClose = findViewById(R.id.civ_pop_close);
        // The numeric arguments to the LaputaCellUtils *Format helpers throughout init are
        // design-size values given as they appear here.
        LaputaCellUtils.setSizeFormat(7, 7, mCivPopClose);
        // 头部
        mClContent = findViewById(R.id.cl_content);
        mTvTitle = findViewById(R.id.tv_title);
        LaputaCellUtils.setMarginTopLeftFormat(15,12,mTvTitle);
        mTvSubTitle = findViewById(R.id.tv_sub_title);
        LaputaCellUtils.setMarginBottomLeftFormat(5,4,mTvSubTitle);
        mCivReceiveBgShadow = findViewById(R.id.civ_receive_bg_shadow);
        mCivReceive = findViewById(R.id.civ_receive);
        LaputaCellUtils.setMarginTopRightFormat(16,14,mCivReceive);
        mTvReceive = findViewById(R.id.tv_receive);
        mCivReceiveArrow = findViewById(R.id.civ_receive_arrow);
        // 领取图标
        LaputaCellUtils.setMarginLeftFormat(2, mCivReceiveArrow);
        LaputaCellUtils.setSizeFormat(5, 9, mCivReceiveArrow);
        //设置礼包列表
        LaputaCellUtils.setMarginTopFormat(12, mRvContent = findViewById(R.id.rv_content));
        // The adapter starts with no data; intOrBindData later supplies items, content style and
        // jump data through setNewData.
        mNewGiftBagAdapter = new NewComerPackAdapter(null);
        // Horizontal, not reversed, so canScrollHorizontally(1) checks for more items to the right
        // and -1 checks to the left.
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
        mRvContent.setAdapter(mNewGiftBagAdapter);
        //两边遮罩层
        mCivLeftMask = findViewById(R.id.civ_left_mask);
        LaputaCellUtils.setMarginBottomFormat(3,mCivLeftMask);
        mCivRightMask = findViewById(R.id.civ_right_mask);
        LaputaCellUtils.setMarginBottomFormat(3, mCivRightMask);
        //底部view
        mFooter = LaputaInflaterUtils.inflate(context.getApplicationContext(), R.layout.laputafloor_story_gift_footer, null);
        mFooter.setPadding(0, 0, LaputaCellUtils.getFormatSize(7), 0);
        mTvAllGiftTitle = mFooter.findViewById(R.id.tv_title);
        mCivAllGiftArrow = mFooter.findViewById(R.id.civ_arrow);
        LaputaCellUtils.setMarginTopFormat(5, mCivAllGiftArrow);
        LaputaCellUtils.setSizeFormat(16,16,mCivAllGiftArrow);
        mCivAllGiftBg = mFooter.findViewById(R.id.civ_footer_bg);

        // The footer background, claim button, bubble close button, received close button and
        // received content all share this view's onClick, which tells them apart by view id.
        mCivAllGiftBg.setOnClickListener(this);
        mCivReceive.setOnClickListener(this);
        mCivPopClose.setOnClickListener(this);

        mCivReceivedClose.setOnClickListener(this);
        mClReceivedContent.setOnClickListener(this);


        // Shows a mask only on a side that still has hidden items, re-evaluated on each scroll
        // callback.
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Right-hand check first; reaching the right end shows the left mask, since items
                // must then be hidden on the left unless the second check finds otherwise.
                if(mRvContent.canScrollHorizontally(1)) {
                    //不到最右端
                    mCivRightMask.setVisibility(VISIBLE);
                } else {
                    mCivRightMask.setVisibility(GONE);
                    mCivLeftMask.setVisibility(VISIBLE);
                }
                // Runs after the right-hand check and can override it; when the list fits without
                // scrolling, both checks fail and the result is right mask visible, left mask
                // gone.
                if(mRvContent.canScrollHorizontally(-1)) {
                    mCivLeftMask.setVisibility(VISIBLE);
                } else {
                    mCivLeftMask.setVisibility(GONE);
                    mCivRightMask.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void intOrBindData(LaputaNewComerPackCell cell) {
        super.intOrBindData(cell);

        // 更新数据
        mJdhNewGiftBagCell = cell;
        if (mJdhNewGiftBagCell != null) {
            // The cell sets the floor height, padding is zeroed and the background is cleared,
            // because the state layouts draw their own background images.
            LaputaCellUtils.setHeight(mJdhNewGiftBagCell, this);
            LaputaCellUtils.setPadding(new int[]{0, 0, 0, 0}, this);
            setBackgroundColor(Color.TRANSPARENT);
            // 已经领取样式
            if (mJdhNewGiftBagCell.isReceived) {
                mClPop.setVisibility(GONE);
                mClUnreceived.setVisibility(GONE);
                mFlReceived.setVisibility(VISIBLE);
                // If the style or its receivedFloor is missing, the banner is made visible but
                // none of its views are styled.
                if(mJdhNewGiftBagCell.newComerPackStyle != null && mJdhNewGiftBagCell.newComerPackStyle.receivedFloor != null) {
                    NewComerPackStyle.ReceivedFloorBean receivedFloor = mJdhNewGiftBagCell.newComerPackStyle.receivedFloor;
                    // Only horizontal padding is applied. The padding array is read in top, right,
                    // bottom, left order, matching the getArray* helpers used here.
                    new LaputaViewManager(mClReceivedContent).setViewPadding(new int[]{
                            0,
                            LaputaCellUtils.getArrayRight(receivedFloor.padding),
                            0,
                            LaputaCellUtils.getArrayLeft(receivedFloor.padding)
                    });
                    new LaputaImageViewManager(mCivReceivedBg).setImageViewData(receivedFloor.bgImg, null);
                    if(receivedFloor.content != null) {
                        NewComerPackStyle.ReceivedFloorBean.ContentBean content = receivedFloor.content;
                        // Applies the tip's text style first; when the tip text is non-empty, the
                        // styled spannable set further down replaces this text.
                        new LaputaTextViewManager(mTvReceivedTitle).setTextViewData(content.tipText,null);
                        String originalTitle = "";
                        if(content.tipText != null) {
                            originalTitle = LaputaTextUtils.getTextNotNull(content.tipText.text);
                        }

                        String realPrice = "";
                        if(mJdhNewGiftBagCell.newComerPackData != null && mJdhNewGiftBagCell.newComerPackData.floorData != null) {
                            realPrice = LaputaTextUtils.getTextNotNull(mJdhNewGiftBagCell.newComerPackData.floorData.price);
                        }

                        // 标题中的%.0f替换为接口返回的价格，后面拼接链接文字
                        if(!LaputaTextUtils.isTextNull(originalTitle)) {
                            int index = 0;
                            String wholeStr = "";
                            String linkTxt = "";

                            String s = "%.0f";
                            index = originalTitle.indexOf(s);
                            // String.replace swaps every occurrence of the placeholder, but only
                            // the first one found by indexOf gets price styling.
                            wholeStr = originalTitle.replace(s, TextUtils.isEmpty(realPrice) ? "0" : realPrice);

                            if (!TextUtils.isEmpty(wholeStr)) {
                                if(content.link != null) {
                                    linkTxt = LaputaTextUtils.getTextNotNull(content.link.text);
                                }

                                String fullStr = wholeStr + linkTxt;
                                Spannable strSpan = new SpannableString(fullStr);

                                // When the tip has no placeholder, index is -1, and the index >= 0
                                // check below skips price styling while the plain text is still
                                // shown.
                                int endPos = (TextUtils.isEmpty(realPrice) ? 1 : realPrice.length()) + index;
                                //变色
                                if (index >= 0 && index < wholeStr.length()
                                        && endPos > index && endPos <= wholeStr.length()
                                        && content.tipText != null && content.tipText.price != null) {
                                    strSpan.setSpan(new AbsoluteSizeSpan(content.tipText.price.fontSize), index, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    strSpan.setSpan(new ForegroundColorSpan(content.tipText.price.fontColor), index, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Typeface typeface = LaputaCellUtils.getTypeFace(getContext(), content.tipText.price.fontFamily, content.tipText.price.fontWeight);
                                    LaputaCustomTypefaceSpan customTypefaceSpan = new LaputaCustomTypefaceSpan(typeface);
                                    strSpan.setSpan(customTypefaceSpan, index, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                //处理链接
                                if (!(LaputaTextUtils.isTextNull(linkTxt)) && linkTxt.length() > 0 && content.link != null) {
                                    strSpan.setSpan(new AbsoluteSizeSpan(content.link.fontSize), wholeStr.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    strSpan.setSpan(new ForegroundColorSpan(content.link.fontColor), wholeStr.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Typeface typeface = LaputaCellUtils.getTypeFace(getContext(), content.link.fontFamily, content.link.fontWeight);
                                    LaputaCustomTypefaceSpan customTypefaceSpan = new LaputaCustomTypefaceSpan(typeface);
                                    strSpan.setSpan(customTypefaceSpan, wholeStr.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                mTvReceivedTitle.setText(strSpan);
                            }
                        } else {
                            String tvLink = "";
                           if(content.link != null) {
                               tvLink = LaputaTextUtils.getTextNotNull(content.link.text);
                           }
                            new LaputaTextViewManager(mTvReceivedTitle).setTextViewData(content.link, null).setTextNotNull(tvLink);
                        }
                        //箭头
                        if(content.link != null) {
                            // The arrow uses the link's image data, so it is styled only when a
                            // link bean exists, while the close image is styled whenever content
                            // exists.
                            new LaputaImageViewManager(mCivReceivedArrow).setImageViewData(content.link.arrow, null);
                        }
                        new LaputaImageViewManager(mCivReceivedClose).setImageViewData(content.close,null);
                    }
                }
            } else {
                // 未领取样式
                mClUnreceived.setVisibility(VISIBLE);
                mFlReceived.setVisibility(GONE);

                // The background image takes the cell's bgHeight rather than the floor height set
                // earlier.
                LaputaCellUtils.setHeight(mJdhNewGiftBagCell.bgHeight,mCivBg);
                if(mJdhNewGiftBagCell.style != null) {
                    LaputaCellUtils.setPadding(mJdhNewGiftBagCell.style.padding, mClContent);
                    // The bubble container takes only the right and left entries (indexes 1 and 3)
                    // of the style padding, so it lines up horizontally with the content without
                    // its vertical padding.
                    LaputaCellUtils.setPadding(new int[]{0,mJdhNewGiftBagCell.style.padding[1],0,mJdhNewGiftBagCell.style.padding[3]}, mClPop);
                }

                // The nested style beans are each read at most once into these locals, which stay
                // null when any parent level is missing, so each later block checks only its own
                // local.
                NewComerPackStyle.UnreceivedFloorBean unreceivedFloor = null;
                NewComerPackStyle.UnreceivedFloorBean.PoptipBean poptip =null;
                NewComerPackStyle.ContentBean bean = null;
                NewComerPackStyle.UnreceivedFloorBean.TitleBarBean titleBarBean = null;
                if(mJdhNewGiftBagCell.newComerPackStyle != null) {
                    unreceivedFloor = mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor;
                    if(unreceivedFloor != null) {
                        poptip = unreceivedFloor.poptip;
                        bean = unreceivedFloor.content;
                        titleBarBean = unreceivedFloor.titleBar;
                    }
                }

                if(unreceivedFloor != null) {
                    new LaputaImageViewManager(mCivBg).setImageViewData(unreceivedFloor.bgImg, null);
                }
                //弹窗部分
                if (poptip == null || mJdhNewGiftBagCell.isReceived || !mJdhNewGiftBagCell.isShowPop) {
                    mClPop.setVisibility(GONE);
                } else {
                    mClPop.setVisibility(VISIBLE);
                    new LaputaTextViewManager(mTvPopText).setTextViewData(poptip.tipText, null).setTextNotNull(poptip.tipText != null ? poptip.tipText.text : "");
                    new LaputaImageViewManager(mCivPopBg).setImageViewData(poptip.bgImg, null);
                    new LaputaImageViewManager(mCivPopClose).setImageViewData(poptip.close, null);
                    // The bubble content is padded from poptip.padding through the helper, with
                    // 0.8f passed as its ratio argument.
                    LaputaCellUtils.setPaddingWithVRatio(poptip.padding, mClPopContent,0.8f);

                    // 弹窗只自动隐藏一次
                    if (!mJdhNewGiftBagCell.isSendHidePop) {
                        mJdhNewGiftBagCell.isSendHidePop = true;
                        mHandler.removeMessages(MSG_HIDE_POP);
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_POP, 5000);
                    }
                }

                // Both masks share the same width and height and differ only in image URL; without
                // mask data they keep whatever size and image they had before.
                if(bean != null && bean.mask != null) {
                    LaputaCellUtils.setSize(bean.mask.width,bean.mask.height,mCivLeftMask);
                    LaputaCellUtils.setSize(bean.mask.width,bean.mask.height,mCivRightMask);
                    LaputaImageUtils.displayImage(bean.mask.leftImgUrl,mCivLeftMask);
                    LaputaImageUtils.displayImage(bean.mask.rightImgUrl,mCivRightMask);
                }

                if(bean != null && bean.viewAll != null) {
                    new LaputaImageViewManager(mCivAllGiftBg).setImageViewData(bean.viewAll,null);
                }

                if(titleBarBean != null) {
                    new LaputaTextViewManager(mTvTitle).setTextViewData(titleBarBean.title, null).setTextNotNull(titleBarBean.title != null ? titleBarBean.title.text : "");

                    // "padding" is passed in the key set to setTextViewData, and padding is then
                    // set explicitly with top and bottom scaled to 70% and truncated to int. For
                    // example, a top of 10 becomes 7 and a bottom of 5 becomes 3.
                    if(titleBarBean.subTitle != null) {
                        HashSet<String> set = new HashSet<String>();
                        set.add("padding");
                        new LaputaTextViewManager(mTvSubTitle).setTextViewData(titleBarBean.subTitle,set,true,false).setTextPadding(new int[]
                                {
                                        (int) (LaputaCellUtils.getArrayTop(titleBarBean.subTitle.padding) * 0.7f),
                                        LaputaCellUtils.getArrayRight(titleBarBean.subTitle.padding),
                                        (int) (LaputaCellUtils.getArrayBottom(titleBarBean.subTitle.padding) * 0.7f),
                                        LaputaCellUtils.getArrayLeft(titleBarBean.subTitle.padding)
                                });
                    }
                    //子标题依据主标题大小设置偏移
                    if(titleBarBean.title != null) {
                        // The subtitle's bottom margin follows the title font size at a factor of
                        // 0.22, truncated; a font size of 18 gives 3.96, which becomes 3.
                        LaputaCellUtils.setMarginBottom((int)(0.22 * titleBarBean.title.fontSize), mTvSubTitle);
                    }

                    // Inside this block btn is known to be non-null, and it supplies the button
                    // background, shadow, label and arrow images.
                    if(titleBarBean.btn != null) {
                        new LaputaImageViewManager(mCivReceive).setImageViewData(titleBarBean.btn.bgImg,null);
                        new LaputaImageViewManager(mCivReceiveBgShadow).setImageViewData(titleBarBean.btn.shadow,null);

                        HashSet<String> set = new HashSet<String>();
                        set.add("padding");
                        new LaputaTextViewManager(mTvReceive).setTextViewData(titleBarBean.btn,set).setTextNotNull(titleBarBean.btn != null ? titleBarBean.btn.text : "");
                        new LaputaImageViewManager(mCivReceiveArrow).setImageViewData(titleBarBean.btn.arrow,null);
                    }
                    //用于拼接子标题中价格金额
                    String defaultPrice = " 0 ";
                    if(mJdhNewGiftBagCell.newComerPackData != null && mJdhNewGiftBagCell.newComerPackData.floorData != null) {
                        if (!TextUtils.isEmpty(mJdhNewGiftBagCell.newComerPackData.floorData.price)) {
                            defaultPrice = " " + mJdhNewGiftBagCell.newComerPackData.floorData.price + " ";
                        }
                    }

                    // index2 stays -1 and price2 stays null when the subtitle text is missing or
                    // empty, which leads to the subtitle being hidden below.
                    int index2 = -1;
                    String price2 = null;
                    if(titleBarBean.subTitle != null && !TextUtils.isEmpty(titleBarBean.subTitle.text)) {
                        String s1 = "%.0f";
                        index2 = titleBarBean.subTitle.text.indexOf(s1);
                        price2 = titleBarBean.subTitle.text.replace(s1,TextUtils.isEmpty(defaultPrice) ? "0" : defaultPrice);
                    }

                    if (!TextUtils.isEmpty(price2)) {
                        mTvSubTitle.setVisibility(View.VISIBLE);
                        Spannable strSpan = new SpannableString(price2);
                        // Example: subtitle "Get %.0f off" with defaultPrice " 30 " gives index2
                        // 4, price2 "Get  30  off" and endPos 4 + 4 = 8, so the styled range
                        // covers the price and both padding spaces.
                        int endPos = (TextUtils.isEmpty(defaultPrice) ? 1 : defaultPrice.length()) + index2;
                        //变色
                        if (index2 >= 0 && index2 < price2.length()
                                && endPos > index2 && endPos <= price2.length()
                                && titleBarBean.subTitle != null && titleBarBean.subTitle.price != null) {
                            TextViewData price = titleBarBean.subTitle.price;
                            strSpan.setSpan(new AbsoluteSizeSpan(price.fontSize), index2, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            strSpan.setSpan(new ForegroundColorSpan(price.fontColor), index2, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Typeface typeface = LaputaCellUtils.getTypeFace(getContext(), price.fontFamily, price.fontWeight);
                            LaputaCustomTypefaceSpan customTypefaceSpan = new LaputaCustomTypefaceSpan(typeface);
                            strSpan.setSpan(customTypefaceSpan, index2, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        mTvSubTitle.setText(strSpan);
                    } else {
                        // Hidden rather than left with old text, because this view is reused
                        // across binds.
                        mTvSubTitle.setVisibility(View.GONE);
                    }
                }

                // The raw item list is passed on as elements only (a raw List), so its element
                // type is whatever the adapter expects.
                List giftFloorItems = null;
                if(mJdhNewGiftBagCell.newComerPackData != null && mJdhNewGiftBagCell.newComerPackData.floorData != null) {
                    giftFloorItems = mJdhNewGiftBagCell.newComerPackData.floorData.giftFloorItems;
                }

                List giftFloorItemsFV= null;
                // At most seven items are shown directly. With 10 items, base is 6 and the footer
                // fills the seventh slot; with exactly 7, all seven show and there is no footer. A
                // null or empty list leaves giftFloorItemsFV null.
                if(giftFloorItems != null && giftFloorItems.size()>0) {
                    giftFloorItemsFV = new ArrayList<>();
                    //超过7个，截断为6个，再加查看全部的footer
                    int base = giftFloorItems.size() > 7 ? 6 : giftFloorItems.size();
                    for (int i = 0; i < base; i++) {
                        giftFloorItemsFV.add(giftFloorItems.get(i));
                    }
                }

                // The same size > 7 test as above decides the footer, so the footer appears
                // exactly when the list was cut to 6.
                if(giftFloorItems != null && giftFloorItems.size() > 7) {
                    // Checking the footer count keeps repeated binds from adding mFooter to the
                    // adapter a second time.
                    if (mNewGiftBagAdapter.getFooterLayoutCount() <= 0) {
                        mNewGiftBagAdapter.addFooterView(mFooter, -1, LinearLayout.HORIZONTAL);
                    }
                } else {
                    // Clears a footer left from an earlier bind whose list was longer.
                    mNewGiftBagAdapter.removeAllFooterView();
                }

                // The claim button's jump link is handed to the adapter along with the items; it
                // stays null when any level of the style chain is missing.
                JumpData jumpData = null;
                if (mJdhNewGiftBagCell != null && mJdhNewGiftBagCell.newComerPackStyle != null && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor != null && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar != null && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar.btn != null) {
                    jumpData = LaputaJumpUtils.getJumpData(mJdhNewGiftBagCell, mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar.btn.jumpLinkInfo);
                }

                // The content argument is unreceivedFloor.content whenever unreceivedFloor exists,
                // which is the same value as bean; otherwise it is bean, which is null in that
                // case.
                mNewGiftBagAdapter.setNewData(giftFloorItemsFV,
                        (mJdhNewGiftBagCell == null || mJdhNewGiftBagCell.newComerPackStyle == null || mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor == null) ? bean : mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.content,
                        false, jumpData);
            }
        }
    }

    @Override
    public boolean isSupportViewDark() {
        return false;
    }

    @Override
    public boolean isSupportBrightDark() {
        return true;
    }

    /**
     * Subscribes this floor to bus events of type "bus_type_floor_view" and registers an exposure
     * callback, with both built into one DecorateSupport.
     */
    @Override
    protected DecorateSupport<LaputaNewComerPackCell> initDecorateSupport() {
        return new DecorateSupportBuilder<LaputaNewComerPackCell>()
                .setUseReceiveBus(true)
                .setBusReceiveType("bus_type_floor_view")
                .setBusReceiveListener(new IBusReceiveListener() {
                    @Override
                    public void onReceive(Event event) {
                        // Events are acted on only when args is non-null, even though args itself
                        // is not read, and only the refresh source id triggers a floor update.
                        if (event != null && event.args != null) {
                            if ("bus_producer_new_gift_refresh".equals(event.sourceId)) {
                                // 领取成功刷新
                                if (mJdhNewGiftBagCell != null) {
                                    LaputaCellUtils.updateFloor(mJdhNewGiftBagCell);
                                }
                            }
                        }
                    }
                }).addOnExposureListener(new LaputaExposureSupport.OnExposureListener() {
                    @Override
                    protected void onExposure(LaputaCell cell) {
                        //上报曝光
                        if (cell instanceof LaputaNewComerPackCell) {
                            LaputaNewComerPackCell cell1 = (LaputaNewComerPackCell) cell;
                            LaputaStatUtils.sendExposureParam(LaputaNewComerPackView.this.getContext(), "JDHealth_Home_NewgiftbagExpo",cell1.isReceived ? "JDHealth_Home_NewgiftbagCollected" : "JDHealth_Home_NewgiftbagUncollected", cell);
                        }
                    }
                }).build();
    }

    /**
     * Left empty because all view setup happens in init and all binding in intOrBindData.
     */
    @Override
    public void bindView(LaputaNewComerPackCell cell) {

    }

    @Override
    public void unBindView(LaputaNewComerPackCell cell) {

    }

    @Override
    public void cellInit(LaputaNewComerPackCell cell) {

    }

    @Override
    public void onClick(final View v) {
        // View-all footer: logs a click whose event id depends on the received state. A logged-in
        // user then follows the claim button's jump link, and anyone else is sent to login.
        if (v.getId() == R.id.civ_footer_bg) {  //all礼包点击
            if (mJdhNewGiftBagCell != null) {
                LaputaStatUtils.sendClickEventId(v.getContext(), mJdhNewGiftBagCell.isReceived ? "JDHealth_Home_JDHealth_Home_NewgiftbagCollectedCard7" :
                        "JDHealth_Home_JDHealth_Home_NewgiftbagCard7", mJdhNewGiftBagCell);
            }

            if (Laputa.getInstance().hasLogin()) {
                skipService();
            } else {
                Laputa.getInstance().getLoginProvider().jumpLogin(getContext());
            }

        } else if (v.getId() == R.id.civ_receive) {//领取点击
            if (Laputa.getInstance().hasLogin()) {
                if (mJdhNewGiftBagCell != null && mJdhNewGiftBagCell.isReceived) {
                    //已领取时直接跳转
                    LaputaStatUtils.sendClickEventId(v.getContext(), "JDHealth_Home_JDHealth_Home_NewgiftbagCollected", mJdhNewGiftBagCell);
                    skipService();
                } else {
                    //未领取的点击领取
                    if (mJdhNewGiftBagCell != null && mJdhNewGiftBagCell.newComerPackData != null) {
                        LaputaStatUtils.sendClickEventId(v.getContext(), "JDHealth_Home_JDHealth_Home_NewgiftbagUncollected", mJdhNewGiftBagCell);
                        LaputaHttpManager.bindBigGiftBag(mJdhNewGiftBagCell.newComerPackData.appKey, mJdhNewGiftBagCell.newComerPackData.activityId)
                                .request(new HdJsonBeanResponseListener<CommonResponse>() {
                                    @Override
                                    public void onReady(HttpGroup.HttpSettingParams setting) {

                                    }

                                    @Override
                                    public void onSuccess(CommonResponse commonResponse) {
                                        // Any non-empty server message is shown as a toast
                                        // whatever the code, so codes other than 0 and 7 only show
                                        // the toast.
                                        if (!LaputaTextUtils.isTextEmpty(commonResponse.getMessage())) {
                                            LaputaToastUtils.showToast(commonResponse.getMessage());
                                        }
                                        // Code 0 means claimed: the cell is marked received and
                                        // restyled, its parent is notified, and the floor is
                                        // refreshed before jumping.
                                        if (commonResponse.getCode() == 0) {
                                            if (mJdhNewGiftBagCell != null) {
                                                mJdhNewGiftBagCell.isReceived = true;
                                                mJdhNewGiftBagCell.setStyle();
                                                mJdhNewGiftBagCell.parent.notifyDataChange();
                                                LaputaCellUtils.updateFloor(mJdhNewGiftBagCell);
                                            }
                                            skipService();
                                        } else if (commonResponse.getCode() == 7) {
                                            //兼容单层已领取，刷新
                                            if (mJdhNewGiftBagCell != null) {
                                                LaputaCellUtils.updateFloor(mJdhNewGiftBagCell);
                                            }
                                            skipService();
                                        }
                                    }

                                    @Override
                                    public void onFailed(NetErrorException netErrorException) {
                                        // The helper shows the error and returns a code, and code
                                        // 7 gets the same refresh-then-jump handling as code 7 on
                                        // success.
                                        int code = LaputaJumpUtils.showNewGiftErrorMessage(netErrorException);
                                        if (code == 7) {
                                            //兼容单层已领取，刷新
                                            if (mJdhNewGiftBagCell != null) {
                                                LaputaCellUtils.updateFloor(mJdhNewGiftBagCell);
                                            }
                                            skipService();
                                        }
                                    }

                                    @Override
                                    public void onNoData() {
                                        // A response with no data gets a fixed toast asking the
                                        // user to tap again; the cell state is left unchanged.
                                        LaputaToastUtils.showToast("领取失败，点击重新领取哦~");
                                    }
                                });
                    }
                }
            } else {
                //跳登录页
                if (mJdhNewGiftBagCell != null) {
                    LaputaStatUtils.sendClickEventId(v.getContext(), "JDHealth_Home_JDHealth_Home_NewgiftbagUncollected", mJdhNewGiftBagCell);
                }

                // Logged out: the claim parameters go on the bus to "bus_type_floor_fragment" with
                // source "bus_producer_new_gift_skip_login". Missing values become empty strings,
                // and the jump link is sent as a JSON string.
                if (getDecorateSupport() != null) {
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("appKey", mJdhNewGiftBagCell != null && mJdhNewGiftBagCell.newComerPackData != null ? mJdhNewGiftBagCell.newComerPackData.appKey : "");
                    map.put("activityId", mJdhNewGiftBagCell != null && mJdhNewGiftBagCell.newComerPackData != null ? mJdhNewGiftBagCell.newComerPackData.activityId : "");
                    String jumpData = "";
                    if(mJdhNewGiftBagCell != null && mJdhNewGiftBagCell.newComerPackStyle != null
                            && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor != null
                            && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar != null
                            && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar.btn != null
                            && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar.btn.jumpLinkInfo != null) {
                        jumpData = JDJSON.toJSONString(mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar.btn.jumpLinkInfo);
                    }
                    map.put("jumpLinkInfo", TextUtils.isEmpty(jumpData) ? "" : jumpData);
                    getDecorateSupport().sendBusEvent("bus_type_floor_fragment", "bus_producer_new_gift_skip_login", map);
                }
            }
        } else if(v.getId() == R.id.civ_pop_close) {
            if(mJdhNewGiftBagCell != null) {
                LaputaStatUtils.sendClickEventId(v.getContext(), "JDHealth_Home_JDHealth_Home_NewgiftbagUncollectedX", mJdhNewGiftBagCell);
            }
            closePop();
        } else if(v.getId() == R.id.cl_received_content) {
            //跳链接
            if(mJdhNewGiftBagCell != null && mJdhNewGiftBagCell.newComerPackStyle != null
                    && mJdhNewGiftBagCell.newComerPackStyle.receivedFloor != null
                    && mJdhNewGiftBagCell.newComerPackStyle.receivedFloor.content != null
                    && mJdhNewGiftBagCell.newComerPackStyle.receivedFloor.content.link != null
                    && mJdhNewGiftBagCell.newComerPackStyle.receivedFloor.content.link.jumpLinkInfo != null) {
                LaputaJumpUtils.setClick(getContext(),mJdhNewGiftBagCell,mJdhNewGiftBagCell.newComerPackStyle.receivedFloor.content.link.jumpLinkInfo,null);
            }
        } else if(v.getId() == R.id.civ_received_close) {
            if(mJdhNewGiftBagCell != null) {
                mJdhNewGiftBagCell.setHide();
            }
        }
    }

    /**
     * Follows the unreceived claim button's jumpLinkInfo, which both states use as their service
     * link. It does nothing if any level of the chain is null.
     */
    private void skipService() {
        if(mJdhNewGiftBagCell != null && mJdhNewGiftBagCell.newComerPackStyle != null
                && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor != null
                && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar != null
                && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar.btn != null
                && mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar.btn.jumpLinkInfo != null) {
            LaputaJumpUtils.setClick(getContext(),mJdhNewGiftBagCell,mJdhNewGiftBagCell.newComerPackStyle.unreceivedFloor.titleBar.btn.jumpLinkInfo,null);
        }
    }

    //关闭领取气泡提醒
    private void closePop() {
        // Clears a pending auto-hide first, so a manual close followed by the timer does not
        // record the close twice.
        mHandler.removeMessages(MSG_HIDE_POP);

        // Before any bind there is no cell, so nothing is written and no restyle happens.
        if(mJdhNewGiftBagCell != null) {
            // Saves today's date as yyyy-MM-dd and adds 1 to a stored count that defaults to 0, so
            // a first close stores 1.
            String systemDate = LaputaDateFormatUtil.getDateString("yyyy-MM-dd");
            LaputaSharedPreferences.getInstance().putString(LaputaSharedPreferences.KeyConstant.STOREY_OPENED_NEW_GIFT_BAG_POP_DATE, systemDate);
            int count = LaputaSharedPreferences.getInstance().getInt(LaputaSharedPreferences.KeyConstant.STOREY_OPENED_NEW_GIFT_BAG_POP_COUNT, 0);
            LaputaSharedPreferences.getInstance().putInt(LaputaSharedPreferences.KeyConstant.STOREY_OPENED_NEW_GIFT_BAG_POP_COUNT, count + 1);
            // After the preferences are written, the cell recomputes its style and its parent is
            // notified of a data change.
            mJdhNewGiftBagCell.setStyle();
            mJdhNewGiftBagCell.parent.notifyDataChange();
        }
    }
}
