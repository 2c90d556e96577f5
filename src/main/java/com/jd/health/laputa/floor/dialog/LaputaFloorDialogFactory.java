/*
 * Builds two full-screen JdhStoreyDialog popups for a floor page: a paged guide overlay and a
 * new-comer gift pack. A lazily created singleton holds no state and offers one builder for each
 * popup. Each builder returns null when the host activity is finishing or destroyed or its data is
 * missing; otherwise it inflates a layout, sizes views with LaputaCellUtils, and binds style beans
 * to image and text views. The guide builder also posts a scroll on the fragment's RecyclerView so
 * the first guide's target floor comes into view. The gift builder wires its accept button either
 * to a login request or to a bind request, whose result closes the dialog, posts a refresh event
 * on the bus and follows the gift's jump link.
 */
package com.jd.health.laputa.floor.dialog;

import android.app.Activity;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jd.framework.json.JDJSON;
import com.jd.hdhealth.hdnetwork.HdJsonBeanResponseListener;
import com.jd.hdhealth.hdnetwork.NetErrorException;
import com.jd.hdhealth.hdnetwork.bean.CommonResponse;
import com.jd.health.laputa.eventbus.BusSupport;
import com.jd.health.laputa.floor.R;
import com.jd.health.laputa.floor.adapter.FloorGuideViewHolder;
import com.jd.health.laputa.floor.adapter.NewComerPackAdapter;
import com.jd.health.laputa.floor.bean.DialogFloorGuideData;
import com.jd.health.laputa.floor.bean.DialogNewComerPackData;
import com.jd.health.laputa.floor.bean.NewComerPackData;
import com.jd.health.laputa.floor.bean.NewComerPackStyle;
import com.jd.health.laputa.floor.bean.NewGiftItemData;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.adapter.GridDividerItemDecoration;
import com.jd.health.laputa.platform.bean.CommonDialogData;
import com.jd.health.laputa.platform.bean.TextViewData;
import com.jd.health.laputa.platform.dialog.JdhStoreyDialog;
import com.jd.health.laputa.platform.net.LaputaHttpManager;
import com.jd.health.laputa.platform.ui.fragment.LaputaFragment;
import com.jd.health.laputa.platform.ui.view.LaputaCommonImageView;
import com.jd.health.laputa.platform.ui.view.viewpager.LaputaViewPagerAdapter;
import com.jd.health.laputa.platform.ui.view.viewpager.LaputaViewPagerHolderCreator;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaCustomTypefaceSpan;
import com.jd.health.laputa.platform.utils.LaputaDeviceUtils;
import com.jd.health.laputa.platform.utils.LaputaImageViewManager;
import com.jd.health.laputa.platform.utils.LaputaJumpUtils;
import com.jd.health.laputa.platform.utils.LaputaStatUtils;
import com.jd.health.laputa.platform.utils.LaputaTextUtils;
import com.jd.health.laputa.platform.utils.LaputaTextViewManager;
import com.jd.health.laputa.platform.utils.LaputaToastUtils;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 楼层HD弹框工厂
 */
public class LaputaFloorDialogFactory {

    /**
     * The holder class is loaded only when getInstance first touches it, so the one instance is
     * created then, and JVM class initialization runs exactly once.
     */
    private static class SingletonHolder {
        private static LaputaFloorDialogFactory instance = new LaputaFloorDialogFactory();
    }

    /**
     * With a private constructor, the holder is the only place an instance can be made; the
     * factory has no fields, so the shared instance carries no state between calls.
     */
    private LaputaFloorDialogFactory() {
    }

    public static LaputaFloorDialogFactory getInstance() {
        return LaputaFloorDialogFactory.SingletonHolder.instance;
    }

    /**
     * 楼层引导弹框
     */
    public JdhStoreyDialog getFloorGuideDialog(LaputaFragment fragment, Activity activity, DialogFloorGuideData floorGuideData) {
        // Activity.isDestroyed exists only from API 17, which is why the version check comes
        // first; on older devices only isFinishing is tested. A null return means no dialog, so
        // callers must check for it.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return null;
        }
        // A dialog is built only when there is at least one guide page, which also makes the
        // get(0) below in range.
        if (floorGuideData == null || floorGuideData.guides == null || floorGuideData.guides.size() <= 0) {
            return null;
        }
        JdhStoreyDialog mJdhStoreyDialog = new JdhStoreyDialog(activity);
        // The dialog covers the whole screen and adds no dim (amount 0), so all shading comes from
        // the layout and the style's background color.
        mJdhStoreyDialog.setFullScreen(true);
        mJdhStoreyDialog.setContentView(R.layout.laputafloor_dialog_floor_guide);
        mJdhStoreyDialog.setDimAmount(0.0F);
        //状态栏颜色
        LaputaDeviceUtils.setDialogStatusBarTran(mJdhStoreyDialog, mJdhStoreyDialog.findViewById(R.id.iv_status), false);
        ViewGroup flContent = mJdhStoreyDialog.findViewById(R.id.cl_content);
        ViewPager vpGuide = mJdhStoreyDialog.findViewById(R.id.vp_guide);
        // Without a style, the content container keeps the background set in the layout.
        if (floorGuideData.style != null) {
            flContent.setBackgroundColor(floorGuideData.style.bgColor);
        }
        // The creator hands each page a FloorGuideViewHolder that gets the pager, the whole guide
        // data, the fragment and the dialog, so a page can act on the fragment and the dialog as
        // well as draw itself.
        LaputaViewPagerAdapter laputaBaseAdapter = new LaputaViewPagerAdapter<>(floorGuideData.guides, new LaputaViewPagerHolderCreator<FloorGuideViewHolder>() {

            @Override
            public FloorGuideViewHolder createViewHolder() {
                return new FloorGuideViewHolder(vpGuide, floorGuideData, fragment, mJdhStoreyDialog);
            }
        });
        vpGuide.setAdapter(laputaBaseAdapter);
        laputaBaseAdapter.notifyDataSetChanged();
        // Only the first guide page drives the initial scroll; later pages are left to the view
        // holders.
        DialogFloorGuideData.GuidesBean guidesBean = floorGuideData.guides.get(0);
        // fragment is dereferenced here with no null check, so callers must pass a non-null
        // fragment; when it has no RecyclerView, no scroll is queued.
        if (fragment.getRecyclerView() != null) {
            // post queues the work on the RecyclerView's message queue, so the screen position is
            // read after the current pass instead of during dialog construction.
            fragment.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    if (fragment != null && guidesBean != null && guidesBean.images != null && guidesBean.images.size() > 0) {
                        // Images without a layoutId are skipped; the first one that has one
                        // triggers a single scroll and the return ends the loop, so at most one
                        // scroll happens.
                        for (DialogFloorGuideData.ImagesBean imagesBean : guidesBean.images) {
                            if (imagesBean == null || TextUtils.isEmpty(imagesBean.layoutId)) {
                                continue;
                            }
                            if (fragment != null) {
                                int recyclerTop = 0;
                                RecyclerView recyclerView = fragment.getRecyclerView();
                                if (recyclerView != null) {
                                    int[] location = new int[2];
                                    // getLocationOnScreen fills [x, y], so index 1 is the list's
                                    // top edge on screen; if the fragment has no RecyclerView,
                                    // recyclerTop stays 0.
                                    recyclerView.getLocationOnScreen(location);
                                    recyclerTop = location[1];
                                }
                                int distance = 0;
                                // frame index 1 is used as the Y value, so at least two entries
                                // are required; with a shorter or null frame the offset stays 0
                                // and the floor is scrolled to with no offset.
                                if (imagesBean.frame != null && imagesBean.frame.size() > 1) {
                                    distance = FloorGuideViewHolder.formatY(imagesBean.frame.get(1), recyclerTop, guidesBean.maxDistance);
                                }
                                // The floor whose id matches layoutId is scrolled to, with the
                                // offset computed by formatY from the frame Y, recyclerTop and the
                                // guide's maxDistance.
                                fragment.scrollToById(imagesBean.layoutId, distance);
                                return;
                            }
                        }
                    }
                }
            });
        }
        return mJdhStoreyDialog;
    }

    /**
     * 新人礼包弹框
     */
    public JdhStoreyDialog getNewGiftDialog(LaputaFragment fragment, CommonDialogData commonDialogData, DialogNewComerPackData dialogData, BusSupport busSupport) {
        // A null fragment leaves activity null, which makes the check below return null before
        // anything is built.
        Activity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        if (commonDialogData == null || dialogData == null || activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return null;
        }
        JdhStoreyDialog dialogHolder = new JdhStoreyDialog(activity);
        dialogHolder.setContentView(R.layout.laputafloor_dialog_new_comer_pack);
        // A transparent window background means only the layout's own images are drawn around the
        // content.
        if (dialogHolder.getWindow() != null) {
            dialogHolder.getWindow().setBackgroundDrawableResource(R.drawable.laputafloor_shape_transparent);
        }
        LaputaDeviceUtils.setDialogStatusBarTran(dialogHolder, dialogHolder.findViewById(R.id.iv_status), false);
        LaputaCommonImageView civContentMask = dialogHolder.findViewById(R.id.civ_content_mask);
        // The numbers passed to the *Format helpers and to getFormatSize are design sizes that
        // LaputaCellUtils scales for the device, not raw pixels.
        LaputaCellUtils.setMarginBottomFormat(38, civContentMask);

        LaputaCommonImageView civClose = dialogHolder.findViewById(R.id.civ_close);
        LaputaCellUtils.setMarginTopFormat(19, civClose);

        LaputaCommonImageView civBg = dialogHolder.findViewById(R.id.civ_bg);

        LaputaCommonImageView civAcceptBgShadow = dialogHolder.findViewById(R.id.civ_accept_bg_shadow);
        LaputaCellUtils.setMarginBottomFormat(9, civAcceptBgShadow);

        RecyclerView rvContent = dialogHolder.findViewById(R.id.rv_content);
        LaputaCellUtils.setHeightFormat(245, rvContent);
        // The grid's margins are given as four separately scaled values, so each side tracks the
        // design size on its own.
        LaputaCellUtils.setMargin(new int[]{LaputaCellUtils.getFormatSize(107), LaputaCellUtils.getFormatSize(15), LaputaCellUtils.getFormatSize(84), LaputaCellUtils.getFormatSize(15)}, rvContent);

        LaputaCommonImageView civTitle = dialogHolder.findViewById(R.id.civ_title);
        LaputaCellUtils.setMarginTopRightFormat(66, 31, civTitle);
        TextView tvTitle = dialogHolder.findViewById(R.id.tv_title);

        LaputaCommonImageView civAcceptBg = dialogHolder.findViewById(R.id.civ_accept_bg);
        Space space = dialogHolder.findViewById(R.id.space);
        FrameLayout flLoading = dialogHolder.findViewById(R.id.fl_loading);
        // 加载中遮罩拦截点击
        flLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Content is bound only when the modal style, the pack data and its tips are all present;
        // otherwise the grid is hidden in the else branch and only the close button is wired.
        if (dialogData.modalStyleBean != null && dialogData.newComerPackData != null && dialogData.newComerPackData.tipsData != null) {
            NewComerPackData.NewGiftData tipsData = dialogData.newComerPackData.tipsData;

            // Loading and failure both show the transparent shape, so an image slot stays empty
            // until its picture arrives.
            JDDisplayImageOptions options = JDDisplayImageOptions.createSimple();
            options.showImageOnLoading(R.drawable.laputafloor_shape_transparent);
            options.showImageOnFail(R.drawable.laputafloor_shape_transparent);

            NewComerPackStyle.ModalStyleBean.SubTitleBean subTitleData = null;
            if (dialogData.modalStyleBean != null) {
                new LaputaImageViewManager(civContentMask).setImageViewData(dialogData.modalStyleBean.mask, null, options);
                new LaputaImageViewManager(civAcceptBg).setImageViewData(dialogData.modalStyleBean.receiveBtn, null, options);
                if (dialogData.modalStyleBean.receiveBtn != null) {
                    new LaputaImageViewManager(civAcceptBgShadow).setImageViewData(dialogData.modalStyleBean.receiveBtn.shadow, null, options);
                }
                new LaputaImageViewManager(civBg).setImageViewData(dialogData.modalStyleBean.bgImg, null, options);
                new LaputaImageViewManager(civClose).setImageViewData(dialogData.modalStyleBean.close, null, options);
                // The subtitle supplies both the title's background image and its text style; when
                // it is absent, subTitleData stays null and the title views are hidden below.
                if (dialogData.modalStyleBean.subTitle != null) {
                    subTitleData = dialogData.modalStyleBean.subTitle;
                    new LaputaImageViewManager(civTitle).setImageViewData(dialogData.modalStyleBean.subTitle.bgImg, null, options);
                    new LaputaTextViewManager(tvTitle).setTextViewData(dialogData.modalStyleBean.subTitle, null);
                }
            }

            // The price starts as "0元" and then gets the subtitle's price suffix appended, e.g. a
            // tips price "19.9" with suffix "元" gives "19.9元".
            String price = "0元";
            if (!TextUtils.isEmpty(tipsData.price)) {
                price = tipsData.price;
            }
            price += (subTitleData != null && subTitleData.price != null && !TextUtils.isEmpty(subTitleData.price.text)) ? subTitleData.price.text : "";

            String text = null;
            int start = -1;
            // The subtitle text holds a literal "%.0f" slot, which is replaced by plain string
            // replacement, not String.format. Example: "Worth %.0f gift" with price "19.9元" gives
            // start 6 and the text "Worth 19.9元 gift". Without the slot, start stays -1 and no
            // span is applied.
            if (subTitleData != null && !TextUtils.isEmpty(subTitleData.text)) {
                start = subTitleData.text.indexOf("%.0f");
                text = subTitleData.text.replace("%.0f", TextUtils.isEmpty(price) ? "0元" : price);
            }
            if (!TextUtils.isEmpty(text)) {
                civTitle.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                Spannable spanText = new SpannableString(text);
                // price is never empty at this point because of its default, so end = start +
                // price.length(); in the example 6 + 5 = 11, which covers "19.9元". The bounds
                // check keeps a span from leaving the text, and only the index of the first slot
                // is recorded.
                int end = start + (TextUtils.isEmpty(price) ? 1 : price.length());
                if (start >= 0 && start < text.length() && end > start && end <= text.length()
                        && subTitleData != null && subTitleData.price != null) {
                    spanText.setSpan(new AbsoluteSizeSpan(subTitleData.price.fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new ForegroundColorSpan(subTitleData.price.fontColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new LaputaCustomTypefaceSpan(LaputaCellUtils.getTypeFace(activity, subTitleData.price.fontFamily, subTitleData.price.fontWeight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvTitle.setText(spanText);
            } else {
                civTitle.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
            }

            // Gift items are laid out three per row with zero-width dividers.
            rvContent.setLayoutManager(new GridLayoutManager(activity, 3));
            rvContent.addItemDecoration(new GridDividerItemDecoration(0, 0, 0));
            // The adapter starts with no data; headers are added first and the item list is set
            // after the loop.
            final NewComerPackAdapter newComerPackAdapter = new NewComerPackAdapter(null);


            List<NewGiftItemData> itemDataList = new ArrayList<>();
            //解析并加载头部
            if (dialogData.modalStyleBean.content != null && dialogData.modalStyleBean.content.equity != null
                    && tipsData.giftFloorItems != null && tipsData.giftFloorItems.size() > 0) {
                NewComerPackStyle.ContentBean.EquityBean equityBean = dialogData.modalStyleBean.content.equity;
                for (NewGiftItemData giftItemData : tipsData.giftFloorItems) {
                    if (giftItemData != null && giftItemData.prizeType == 5) {
                        // Inflating with a null parent means the header root's layout params from
                        // the XML are not applied by inflate.
                        View headView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.laputafloor_dialog_new_comer_pack_header, null);
                        LaputaCommonImageView ivBg = headView.findViewById(R.id.civ_bg);

                        LaputaCommonImageView ivAvatar = headView.findViewById(R.id.civ_avatar);

                        TextView tvTitle1 = headView.findViewById(R.id.tv_title);
                        LaputaCellUtils.setMarginTopFormat(35, tvTitle1);
                        TextView tvRange = headView.findViewById(R.id.tv_desc);
                        LaputaCellUtils.setMarginTopFormat(4, tvRange);

                        new LaputaImageViewManager(ivBg).setImageViewData(equityBean.bgImg, null);
                        new LaputaImageViewManager(ivAvatar).setImageViewData(equityBean.avatar, null);
                        new LaputaTextViewManager(tvTitle1).setTextViewData(equityBean.name, null);
                        // The header title is mainTitle + x text + quota, and the last two parts
                        // are styled separately. Example: "Up to" + "×" + "3" gives "Up to×3"; the
                        // x span is [5,6) and the number span is [6,7), while mainTitle keeps the
                        // view's own style.
                        String maxText = LaputaTextUtils.getTextNotNull(giftItemData.mainTitle);
                        String xText = "";
                        if (dialogData.modalStyleBean.content.equity.x != null) {
                            xText = LaputaTextUtils.getTextNotNull(equityBean.x.text);
                        }
                        final String numberText = LaputaTextUtils.getTextNotNull(giftItemData.quota);
                        // When quota is empty, no spans are built and the title shows only
                        // mainTitle.
                        if (!LaputaTextUtils.isTextNull(numberText)) {
                            String xMaxText = maxText + xText;
                            String xNumText = xMaxText + numberText;
                            Spannable spanText = new SpannableString(xNumText);
                            if (!LaputaTextUtils.isTextNull(xText) && xText.length() > 0 && equityBean.x != null) {
                                NewComerPackStyle.ContentBean.EquityBean.XBean xBean = equityBean.x;
                                spanText.setSpan(new AbsoluteSizeSpan(xBean.fontSize), maxText.length(), xMaxText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanText.setSpan(new ForegroundColorSpan(xBean.fontColor), maxText.length(), xMaxText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanText.setSpan(new LaputaCustomTypefaceSpan(LaputaCellUtils.getTypeFace(activity.getApplicationContext(), xBean.fontFamily, xBean.fontWeight)), maxText.length(), xMaxText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (!LaputaTextUtils.isTextNull(numberText) && numberText.length() > 0 && equityBean.number != null) {
                                TextViewData numberBean = equityBean.number;
                                spanText.setSpan(new AbsoluteSizeSpan(numberBean.fontSize), xMaxText.length(), xNumText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanText.setSpan(new ForegroundColorSpan(numberBean.fontColor), xMaxText.length(), xNumText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanText.setSpan(new LaputaCustomTypefaceSpan(LaputaCellUtils.getTypeFace(activity.getApplicationContext(), numberBean.fontFamily, numberBean.fontWeight)), xMaxText.length(), xNumText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            tvTitle1.setText(spanText);
                        } else {
                            tvTitle1.setText(maxText);
                        }

                        // The desc style is bound with a set holding "padding", and the desc
                        // padding is then applied separately through setPaddingWithVRatio with a
                        // 0.7 factor.
                        HashSet<String> paddings = new HashSet<>();
                        paddings.add("padding");
                        // setTextNotNull fills the range view with the item's disTitle after the
                        // desc style is bound.
                        new LaputaTextViewManager(tvRange).setTextViewData(equityBean.desc, paddings, true, false).setTextNotNull(giftItemData.disTitle);
                        if (equityBean.desc != null) {
                            LaputaCellUtils.setPaddingWithVRatio(equityBean.desc.padding, tvRange, 0.7f);
                        }
                        // Each prizeType 5 item adds its own header, so several headers can stack
                        // above the grid.
                        newComerPackAdapter.addHeaderView(headView);
                    } else if (giftItemData != null) {
                        itemDataList.add(giftItemData);
                    }
                }
            }

            // Final copies let the anonymous click and network listeners below capture these
            // values.
            final NewComerPackData.NewGiftData finalTipsData = tipsData;
            final Activity finalActivity = activity;
            final JdhStoreyDialog dialogRef = dialogHolder;
            // The grid items, the content style and the dialog's jumpData all go to the adapter in
            // one call.
            newComerPackAdapter.setNewData(itemDataList, dialogData.modalStyleBean.content, true, dialogData.jumpData);
            // A footer is added only when there are grid items; its height is set to the mask
            // image's height and its width to 0, which leaves trailing space at the end of the
            // list.
            if (itemDataList.size() > 0) {
                ImageView viewFooter = new ImageView(activity.getApplicationContext());
                newComerPackAdapter.addFooterView(viewFooter);
                if (dialogData != null && dialogData.modalStyleBean != null && dialogData.modalStyleBean.mask != null) {
                    LaputaCellUtils.setSize(0, dialogData.modalStyleBean.mask.height, viewFooter);
                }
            }
            rvContent.setAdapter(newComerPackAdapter);

            final FrameLayout finalFlLoading = flLoading;
            // Accept first reports a click stat. A signed-out user is sent to login, either
            // through a bus event or through skipLoginForResult with request code 4, and the click
            // is then passed to setOkClick. A signed-in user triggers the bind request instead.
            civAcceptBg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (commonDialogData != null) {
                        LaputaStatUtils.sendClickParam(v.getContext(),
                                "JDHealth_Home_NewgiftbagPopupClick",
                                "JDHealth_Home_JDHealth_Home_NewgiftbagPopup",
                                commonDialogData.mPageStatId);
                    }
                    if (!Laputa.getInstance().hasLogin()) {
                        if (busSupport != null) {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            String appKey = "";
                            String actId = "";
                            if (dialogData != null && dialogData.newComerPackData != null) {
                                appKey = dialogData.newComerPackData.appKey;
                                actId = dialogData.newComerPackData.activityId;
                            }
                            map.put("appKey", LaputaTextUtils.getTextNotEmpty(appKey));
                            map.put("activityId", LaputaTextUtils.getTextNotEmpty(actId));
                            String jumpTrackInfoStr = "";
                            String jumpStr = "";
                            if (dialogData != null && dialogData.jumpData != null && dialogData.jumpData.jumpLinkInfo != null) {
                                jumpStr = JDJSON.toJSONString(dialogData.jumpData.jumpLinkInfo);
                            }
                            // jumpLinkInfo is sent as its JSON string, or as an empty string when
                            // the dialog has no jump data.
                            map.put("jumpLinkInfo", TextUtils.isEmpty(jumpStr) ? jumpTrackInfoStr : jumpStr);

                            busSupport.post(BusSupport.obtainEvent(
                                    "bus_type_floor_fragment",
                                    "bus_producer_new_gift_skip_login",
                                    map, null));
                        } else {
                            LaputaJumpUtils.skipLoginForResult(fragment, 4);
                        }
                        if (dialogRef != null) {
                            dialogRef.setOkClick(v);
                        }

                    } else {
                        if (dialogData != null && dialogData.newComerPackData != null) {
                            // The loading frame shows before the request, and each result callback
                            // except onReady hides it again.
                            finalFlLoading.setVisibility(View.VISIBLE);
                            LaputaHttpManager.bindBigGiftBag(dialogData.newComerPackData.appKey, dialogData.newComerPackData.activityId).request(new HdJsonBeanResponseListener<CommonResponse>() {


                                @Override
                                public void onSuccess(CommonResponse data) {
                                    finalFlLoading.setVisibility(View.GONE);
                                    // Any server message is shown as a toast, whatever the
                                    // response code.
                                    if (!LaputaTextUtils.isTextEmpty(data.getMessage()))
                                        LaputaToastUtils.showToast(data.getMessage());
                                    // Codes 0 and 7 both count as claimed: the click goes to
                                    // setOkClick, a refresh event is posted and the tips jump link
                                    // is followed. Any other code leaves the dialog open so the
                                    // user can tap again.
                                    if (data.getCode() == 0 || data.getCode() == 7) {
                                        if (dialogRef != null && v != null) {
                                            dialogRef.setOkClick(v);
                                        }
                                        if (busSupport != null) {
                                            busSupport.post(BusSupport.obtainEvent(
                                                    "bus_type_floor_view",
                                                    "bus_producer_new_gift_refresh",
                                                    new ArrayMap<String, String>(), null));
                                        }
                                        if (finalTipsData != null && finalActivity != null) {
                                            LaputaJumpUtils.setClick(finalActivity, null, finalTipsData.jumpLinkInfo, null);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(NetErrorException exception) {
                                    finalFlLoading.setVisibility(View.GONE);
                                    // showNewGiftErrorMessage reports the error and returns a jump
                                    // type; type 7 takes the same path as a claimed response, and
                                    // any other type leaves the dialog in place.
                                    int jumpType = LaputaJumpUtils.showNewGiftErrorMessage(exception);
                                    if (jumpType == 7) {
                                        if (dialogRef != null && v != null) {
                                            dialogRef.setOkClick(v);
                                        }
                                        if (busSupport != null) {
                                            busSupport.post(BusSupport.obtainEvent(
                                                    "bus_type_floor_view",
                                                    "bus_producer_new_gift_refresh",
                                                    new ArrayMap<String, String>(), null));
                                        }
                                        if (finalTipsData != null && finalActivity != null) {
                                            LaputaJumpUtils.setClick(finalActivity, null, finalTipsData.jumpLinkInfo, null);
                                        }
                                    }
                                }

                                @Override
                                public void onNoData() {
                                    // With no data, the loading frame is hidden and a retry toast
                                    // shown, but setOkClick is not called, so the user can tap
                                    // accept again.
                                    finalFlLoading.setVisibility(View.GONE);
                                    LaputaToastUtils.showToast("领取失败，点击重新领取哦~");
                                }

                                @Override
                                public void onReady(HttpGroup.HttpSettingParams httpSettingParams) {

                                }


                            });
                        } else {
                            // With no pack data there is nothing to bind, so the failure toast is
                            // shown and the click is still passed to setOkClick.
                            LaputaToastUtils.showToast("领取失败，点击重新领取哦~");
                            finalFlLoading.setVisibility(View.GONE);
                            if (dialogRef != null) {
                                dialogRef.setOkClick(v);
                            }
                        }

                    }
                }
            });
        } else {
            // Without full style and tips data the grid is hidden, and the accept button gets no
            // click handler.
            rvContent.setVisibility(View.GONE);
        }
        final JdhStoreyDialog dialogRef2 = dialogHolder;
        // Close sends its own stat id, ending in X, and passes the click to setOkClick in the same
        // way as the accept paths.
        civClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialogData != null) {
                    LaputaStatUtils.sendClickParam(v.getContext(),
                            "JDHealth_Home_NewgiftbagPopupClick",
                            "JDHealth_Home_JDHealth_Home_NewgiftbagPopupX",
                            commonDialogData.mPageStatId);
                }
                if (dialogRef2 != null) {
                    dialogRef2.setOkClick(v);
                }
            }
        });
        // The exposure stat is sent while the dialog is being built, whether or not it is ever
        // shown.
        LaputaStatUtils.sendExposureParam(activity,
                "JDHealth_Home_NewgiftbagPopupExpo",
                commonDialogData != null ? commonDialogData.mPageStatId : "");
        // Unlike the guide dialog, full-screen mode is set here after the content view and all
        // bindings, right before the dialog is returned.
        dialogHolder.setFullScreen(true);
        return dialogHolder;
    }
}
