/*
 * Shows a full-screen ad popup described by a JSON style string. The constructor parses the string
 * with Gson into a LaputaFullScreenAdBean, sizes and positions the ad image and close icon, loads
 * both with Glide and wires their clicks. show() then applies the ad's frequency rule, using
 * timestamps saved in JDSpUtils under keys built from the user pin and the ad id. It either shows
 * the dialog or reports dialogCancel to the LaputaDialogManager for pageId. Clicks report
 * dialogDismiss to the same manager, and an ad click also opens its jump link in the app or in a
 * web page.
 */
package com.jd.dh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jd.dh.common.R;
import com.jd.dh.common.bean.LaputaFullScreenAdBean;
import com.jd.dh.common.utils.ActivityManagerUtil;
import com.jd.dh.common.utils.JDSpUtils;
import com.jd.dh.common.utils.UserUtils;
import com.jd.dh.common.utils.newly.ExtKt;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.jd.health.laputa.platform.ui.view.LaputaCommonImageView;
import com.jd.health.laputa.platform.utils.LaputaCellUtils;
import com.jd.health.laputa.platform.utils.LaputaDialogManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class LaputaAdDialog extends Dialog {

    private LaputaCommonImageView ivAd;
    private ImageView ivClose;

    public String styleJson;


    public String pageId;

    public LaputaDialogManager laputaDialogManager;

    private LaputaFullScreenAdBean entity;

    /**
     * Back presses and outside taps are disabled, so closing goes through the click handlers. An
     * empty styleJson or a null parse result returns early and leaves entity null, which makes
     * show() do nothing.
     */
    public LaputaAdDialog(Context context, LaputaDialogManager laputaDialogManager, String pageId,String styleJson) {
        super(context,R.style.JD_Dialog_From_Bottom);
        this.styleJson = styleJson;
        this.laputaDialogManager = laputaDialogManager;
        this.pageId = pageId;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.common_dialog_laputa_ad);
        if(TextUtils.isEmpty(styleJson)){
            return;
        }
        ivAd = findViewById(R.id.common_dialog_laputa_ad_iv_image);
        ivClose = findViewById(R.id.common_dialog_laputa_ad_iv_close);

        Gson gson = new Gson();
        entity = gson.fromJson(styleJson, LaputaFullScreenAdBean.class);
        if(entity == null){
            return;
        }
        renderDialog();
        handleEvents();

    }

    private void renderDialog(){
        // The four-entry margin list puts the vertical gap first and the horizontal gap last, with
        // zeros between; the close icon below uses the same order.
        LaputaFullScreenAdBean.Style.AdsImages adsImages = entity.getStyle().getAdsImages();
        LaputaCellUtils.setSizeFormat(adsImages.getWidth(),adsImages.getHeight(),ivAd);
        List<String> margins = new LinkedList<>();
        margins.add(adsImages.getVerticalGap());
        margins.add("0");
        margins.add("0");
        margins.add(adsImages.getHorizontalGap());

        LaputaCellUtils.setMarginFormat(margins,ivAd);

        List<String> borderRadius = adsImages.getBorderRadius();

        // Corner radii are used only when at least four entries exist, and only the first four are
        // read; each must parse as an int, or NumberFormatException propagates out of the
        // constructor.
        if(borderRadius != null && borderRadius.size() >= 4){
            LaputaCellUtils.setCornerImage(ivAd,entity.getContentImgUrl(),new int[]{Integer.parseInt(borderRadius.get(0)),Integer.parseInt(borderRadius.get(1)),Integer.parseInt(borderRadius.get(2)),Integer.parseInt(borderRadius.get(3))},null);
        }else{
           loadImage(entity.getContentImgUrl(),ivAd);
        }

        LaputaFullScreenAdBean.Style.CloseImages closeImages = entity.getStyle().getCloseImages();
        LaputaCellUtils.setSizeFormat(closeImages.getWidth(),closeImages.getHeight(),ivClose);
        List<String> closeImageMargins = Arrays.asList(closeImages.getVerticalGap(),"0","0",closeImages.getHorizontalGap());
        LaputaCellUtils.setMarginFormat(closeImageMargins,ivClose);
        loadImage(entity.getCloseImgUrl(),ivClose);

    }

    /**
     * Glide is started only on a live Activity: the dialog's own context if it is one, otherwise
     * the current activity from ActivityManagerUtil. When neither is usable, the image is not
     * loaded and the manager is told to cancel this page's dialog instead, which can happen once
     * per image.
     */
    private void loadImage(String url,ImageView imageView){
        Context context = getContext();
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            //关闭dialog
            if(activity.isFinishing() || activity.isDestroyed()){
                if(laputaDialogManager != null){
                    laputaDialogManager.dialogCancel(pageId);
                }
            }else{
                Glide.with(activity).load(url).into(imageView);
            }
        }else{
            Activity currentActivity = ActivityManagerUtil.getCurrentActivity();
            if(currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()){
                if(laputaDialogManager != null){
                    laputaDialogManager.dialogCancel(pageId);
                }
            }else{
                Glide.with(currentActivity).load(url).into(imageView);
            }
        }
    }

    private void handleEvents(){
        // The manager is notified before the jump; a non-empty linkUrl wins over routerUrl, and
        // any exception, such as one from missing jump info, is caught and printed so the click
        // does not crash.
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(laputaDialogManager != null){
                    laputaDialogManager.dialogDismiss(LaputaAdDialog.this,pageId);
                }
                try {
                    if (TextUtils.isEmpty(entity.getJumpLinkInfo().getLinkUrl())) {
                        jump(entity.getJumpLinkInfo().getRouterUrl());
                    } else {
                        jump(entity.getJumpLinkInfo().getLinkUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // With a null manager this click does nothing, and because the dialog is not cancelable it
        // stays open.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(laputaDialogManager != null){
                    laputaDialogManager.dialogDismiss(LaputaAdDialog.this,pageId);
                }
            }
        });
    }

    /**
     * Null or empty urls are ignored. A url starting with openapp.jddoctor, in any letter case,
     * goes to BerlinOpenApp with the application context. Any other url gets the flag appended
     * with & when it already has a query and ? otherwise, so page?a=1 becomes
     * page?a=1&useNewJdDoctorCommonWebViewPlugin=1, and page becomes
     * page?useNewJdDoctorCommonWebViewPlugin=1.
     */
    void jump(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(url.toLowerCase(Locale.getDefault()).startsWith("openapp.jddoctor")){
            BerlinOpenApp.getInstance().openApp(getContext().getApplicationContext(),url);
        }else{
            if (url.contains("?")) {
                url = url + "&useNewJdDoctorCommonWebViewPlugin=1";
            } else {
                url = url + "?useNewJdDoctorCommonWebViewPlugin=1";
            }
            ExtKt.openWebPage(url,true);
        }
    }


    @Override
    public void show() {
        if(entity == null){
            return;
        }
        // This key stores the time of the latest show attempt that got past the installFirst
        // check; 0 means none is stored.
        String SP_KEY = SP_KEY_LAPUTA_AD_PREFIX + UserUtils.getWJLoginHelper().getPin() + "_" + entity.getId();
        long lastShowTime = JDSpUtils.getLong(SP_KEY,0);

        String showType = entity.getContentInfo().getShowType();

        // installFirst shows only while no time is stored for this user and ad, so the ad appears
        // once for as long as the stored preferences last.
        if("installFirst".equals(showType)){
            if(lastShowTime > 0){//代表曾经打开过
                if(laputaDialogManager != null){
                    laputaDialogManager.dialogCancel(pageId);
                }
                return;
            }
        }
        // Written before the day and hour checks, so the stored time is updated even when those
        // checks cancel below.
        JDSpUtils.putLong(SP_KEY,System.currentTimeMillis());
        long now = System.currentTimeMillis();

        if("day".equals(showType) && !TextUtils.isEmpty(entity.getContentInfo().getDay())){
            String SP_KEY_DAY = SP_KEY_LAPUTA_AD_PREFIX + UserUtils.getWJLoginHelper().getPin()  + "_day_" + entity.getId();
            long lastShowTimeForDay = JDSpUtils.getLong(SP_KEY_DAY,0);

            // The day count is converted to milliseconds, e.g. day "3" gives 3 * 86,400,000 =
            // 259,200,000; with nothing stored the last time is 0, so the difference is the whole
            // current epoch time and a first check passes and records now.
            if(now - lastShowTimeForDay < (Integer.parseInt(entity.getContentInfo().getDay()) * 24L * 60 * 60 * 1000)){//未超过间隔天数，不再展示
                if(laputaDialogManager != null){
                    laputaDialogManager.dialogCancel(pageId);
                }
                return;
            }else{
                JDSpUtils.putLong(SP_KEY_DAY,now);
            }
        }else if("hour".equals(showType) && !TextUtils.isEmpty(entity.getContentInfo().getHour())){
            String SP_KEY_HOUR = SP_KEY_LAPUTA_AD_PREFIX + UserUtils.getWJLoginHelper().getPin()  + "_hour_" + entity.getId();
            long lastShowTimeForHour = JDSpUtils.getLong(SP_KEY_HOUR,0);

            // Hours may be fractional, e.g. "0.5" gives 0.5 * 3,600,000 = 1,800,000 ms; the
            // product is a float compared with the long difference.
            if(now - lastShowTimeForHour < (Float.parseFloat(entity.getContentInfo().getHour()) * 60 * 60 * 1000)){//未超过间隔小时数，不再展示
                if(laputaDialogManager != null){
                    laputaDialogManager.dialogCancel(pageId);
                }
                return;
            }else{
                JDSpUtils.putLong(SP_KEY_HOUR,now);
            }
        }
        // Reached when the matching rule allows the show; any other showType, or a day or hour
        // rule with an empty value, skips the checks and shows every time.
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Prefix for the frequency keys built in show().
     */
    public static final String SP_KEY_LAPUTA_AD_PREFIX = "laputa_ad_";
    public static final String SP_KEY_LAPUTA_DIALOG_PREFIX = "laputa_dialog_";
}
