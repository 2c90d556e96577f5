/*
 * Runs the app's launch screen. Until consent is stored it shows a privacy-policy dialog;
 * otherwise it goes straight to agreeOn. A logged-in user waits for the Laputa config callback.
 * The cached ad is then classified into an AdManager.AdCacheState on an IO thread, the ad, skip
 * and detail views are set from that state, and a timer starts. The timer, the skip button, an ad
 * click or a return from an ad page all end in navigate, which opens the user guide on a first run
 * or checks the user and opens the login or main screen. The isFirst and isAdJumpUrl flags and the
 * two subscriptions are the state these paths share and cancel.
 */
package com.jd.dh;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jakewharton.rxbinding.view.RxView;
import com.jd.dh.common.ad.AdBean;
import com.jd.dh.common.ad.AdManager;
import com.jd.dh.common.ad.JDAdService;
import com.jd.dh.common.core.IMManager;
import com.jd.dh.common.dialog.PrivacyPolicyDialog;
import com.jd.dh.common.performance.FluencyMonitorUtil;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.PrivacyTextUtils;
import com.jd.dh.common.utils.ScreenUtil;
import com.jd.dh.common.utils.UserUtils;
import com.jd.dh.common.utils.newly.ExtKt;
import com.jd.dh.guide.UserGuideActivity;
import com.jd.dh.privacy.PrivacyHomeActivity;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.jd.health.laputa.platform.bean.LaputaConfigData;
import com.jd.health.laputa.platform.net.LaputaRequestManager;
import com.jd.sentry.SentryTimeWatcher;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PortalActivity extends AppCompatActivity {


    /**
     * Persisted flag that stays true, its default, until the user taps agree in the privacy
     * dialog; false means consent was given on an earlier launch.
     */
    public static final String KEY_IS_FIRST_AGREE = "isFirstAgree";

    /**
     * Loaded on an IO thread in navigateAd, then read on the main thread by the detail click,
     * showMainByCacheState and counterTimeDown; null until that load runs or when nothing is
     * cached.
     */
    private AdBean adBean;
    private ImageView ivAdvertise;
    private TextView tvSkip;
    private TextView tvAdDetail;

    /**
     * Read once in onCreate from the persisted "isFirst" flag, default true; navigate and the
     * disagree handler write that flag false when they open the user guide.
     */
    private boolean isFirst;
    /**
     * Set when an ad click leaves this screen; onResume then navigates onward, and endCountDown
     * skips its own navigation so the timer does not open a second screen.
     */
    private boolean isAdJumpUrl;

    /**
     * Timer from counterTimeDown; cancelled by skip, by ad clicks, by a restart of the timer and
     * in onDestroy.
     */
    private Subscription counterDown;
    private Subscription adSubscription;
    /**
     * Used by agreeOn to register the config observer; stays null when onCreate returns early.
     */
    private Lifecycle lifecycle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SentryTimeWatcher.recordMethodTimeStart(this);
        StartUpTrace.recordActivityOnCreateStart("com.jd.dh.PortalActivity");
        UnStatusBarTintUtil.setTransparentStatusBar(this);
        UnStatusBarTintUtil.setStatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        // Ends the mainProcessInit timing only when consent was given on an earlier launch; on a
        // first launch the dialog path calls globalInit later.
        if(!JdPersist.getBoolean(KEY_IS_FIRST_AGREE, true)){
            FluencyMonitorUtil.onTimeEnd("mainProcessInit", "attachBaseContext");
        }
        setContentView(R.layout.activity_portal);

        // When activities already sit below this one in the task and the intent has no data
        // string, the screen just closes and the existing task is left as it is; launches that
        // carry a data string, such as deep links, run the full flow.
        if (!isTaskRoot() && !(getIntent() != null && !TextUtils.isEmpty(getIntent().getDataString()))) {
            finish();
            // The timing end is also recorded on this early return, to pair with the start at the
            // top.
            SentryTimeWatcher.recordMethodTimeEnd(this);
            return;
        }
        lifecycle = getLifecycle();
        ivAdvertise = findViewById(R.id.app_portal_iv_advertise);
        tvSkip = findViewById(R.id.app_portal_tv_skip);
        tvAdDetail = findViewById(R.id.tvAdDetail);
        isFirst = JdPersist.getBoolean("isFirst", true);
        clicks();
        init();
        SentryTimeWatcher.recordMethodTimeEnd(this);
    }

    /**
     * Wires the detail and skip views. The detail click acts only for a cached ad with a non-empty
     * router URL, the same test that makes the view visible; exceptions from adClick are caught
     * and dropped.
     */
    private void clicks() {
        //点击详情
        ExtKt.throttleClicks(tvAdDetail, 500, () -> {
            if (AdManager.Companion.hasOldAd(adBean) && (adBean.getJumpLinkInfo() != null && !TextUtils.isEmpty(adBean.getJumpLinkInfo().getRouterUrl()))) {
                try {
                    adClick(Objects.requireNonNull(adBean.getJumpLinkInfo().getRouterUrl()));
                } catch (Exception e) {
                }
            }
            // Java lambdas passed as a Kotlin function must return a value; null stands in for
            // Unit.
            return null;
        });

        //点击跳过,点击后不再执行等待
        RxView.clicks(tvSkip).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Disabling the button and cancelling the timer keep the countdown from starting a
                // second navigation; throttleFirst already drops repeat taps within one second.
                tvSkip.setEnabled(false);
                unSubscribeCounterDown();
                navigate(isFirst, false, "");
            }
        }, throwable -> {
            // If the click stream errors, the user still moves on as if skip had been tapped.
            unSubscribeCounterDown();
            navigate(isFirst, false, "");
        });

    }


    /**
     * 广告跳转后返回本页面时继续跳转
     */
    @Override
    protected void onResume() {
        super.onResume();
        // True only after an ad click left this screen; on the first resume it is false, so
        // navigation comes from the timer or skip instead.
        if (isAdJumpUrl) {
            navigate(isFirst, false, "");
        }
    }


    private void adClick(String adUrl) {
        if (adUrl.startsWith("http")) {
            // Set before leaving so that onResume continues to the next screen when the user comes
            // back.
            isAdJumpUrl = true;
            unSubscribeCounterDown();
            String url = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + adUrl + "\"}";
            BerlinOpenApp.getInstance().openApp(this, url);
        } else if (adUrl.startsWith("openApp.jdDoctor")) {
            isAdJumpUrl = true;
            unSubscribeCounterDown();
            navigate(isFirst, true, adUrl);
        }
    }


    private void init() {
        //是否第一次打开app并同意协议
        boolean isFirstAgree = JdPersist.getBoolean(KEY_IS_FIRST_AGREE, true);
        // True means consent has not yet been given, because the flag defaults to true, so the
        // dialog must come before any ad or login work.
        if (isFirstAgree) {

            showPrivacyDialog();

        } else {

            agreeOn();
        }
    }

    /**
     * 展示隐私政策对话框
     */
    private void showPrivacyDialog() {
        // A user who declined on an earlier launch gets the privacy home screen instead of the
        // dialog again; this activity stays open underneath.
        boolean isDisagree = JdPersist.getBoolean("isDisagree", false);
        if (isDisagree) {
            startActivity(new Intent(this, PrivacyHomeActivity.class));
            return;
        }
        //隐私协议弹窗
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(PortalActivity.this, "感谢您下载京东健康宠物医生", "");
        privacyPolicyDialog.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing false here makes later launches skip the dialog and go from init
                // straight to agreeOn.
                JdPersist.putBoolean(KEY_IS_FIRST_AGREE, false);
                privacyPolicyDialog.dialog.dismiss();
                ((JDDoctorApp)getApplication()).globalInit();
                agreeOn();
            }
        });
        privacyPolicyDialog.disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicyDialog.dialog.dismiss();
                JdPersist.putBoolean("isDisagree", true);
                // On a first run a decline still opens the user guide, marks it as seen and closes
                // this screen; on later runs the privacy home screen opens and this one stays.
                if (isFirst) {
                    JdPersist.putBoolean("isFirst", false);
                    startActivity(new Intent(PortalActivity.this, UserGuideActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(PortalActivity.this, PrivacyHomeActivity.class));
                }
            }
        });

        SpannableStringBuilder spannableStringBuilder = PrivacyTextUtils.createFirstServiceAgreement(PortalActivity.this);
        privacyPolicyDialog.contentTv.setText(spannableStringBuilder);
        // Lets the clickable spans in the agreement text respond to taps.
        privacyPolicyDialog.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyDialog.dialog.show();
        // 指定dialog的宽度为屏幕宽度的0.75
        WindowManager.LayoutParams layoutParams = privacyPolicyDialog.dialog.getWindow().getAttributes();
        // Example: on a 1080-pixel-wide screen the dialog becomes 810 pixels wide.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(PortalActivity.this) * 0.75);
        privacyPolicyDialog.dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * 已登录时等Laputa配置返回后再处理页面跳转，未登录直接跳转。
     */
    private void agreeOn() {
        if (UserUtils.isLogin()) {
            if (lifecycle != null) {
                // navigateAd runs only from this config callback, so the ad step waits until the
                // config data arrives.
                JDDLaputaConfigObserver laputaConfigObserver = new JDDLaputaConfigObserver(new LaputaRequestManager.IConfigDataListener() {
                    @Override
                    public void onConfigData(LaputaConfigData laputaConfigData) {
                        //收到Laputa的配置项
                        LogUtil.e("qd==>", "JDDLaputaConfigObserver end " + System.currentTimeMillis());
                        navigateAd();
                    }
                });
                lifecycle.addObserver(laputaConfigObserver);
            }
        } else {
            // Logged-out users skip the ad entirely; navigate then sends them to the guide or the
            // login screen.
            navigate(isFirst, false, null);
        }
    }


    private void navigateAd() {
        // The cache read and classification run on an IO thread; the UI update and the timer start
        // run on the main thread. Any error skips the ad and navigates directly.
        adSubscription = Observable.create(new Observable.OnSubscribe<AdManager.AdCacheState>() {
            @Override
            public void call(Subscriber<? super AdManager.AdCacheState> subscriber) {
                //获取广告缓存
                adBean = AdManager.Companion.getOldAd();
                LogUtil.d("PortalActivity", "获取本地缓存" + (adBean != null ? " advertId= " + adBean.getId() + "ad.showNum:" + adBean.getShowNum() + " adPictures= " + adBean.getPictureUrl() : "ad 缓存是空 "));
                dealAdCache(subscriber);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdManager.AdCacheState>() {
                    @Override
                    public void call(AdManager.AdCacheState adCacheState) {
                        LogUtil.e("PortalActivity", "处理完缓存，开始处理UI,adCacheState： " + adCacheState.name());
                        showMainByCacheState(adCacheState);
                        //启动倒计时
                        counterTimeDown(adBean, adCacheState);
                    }
                }, throwable -> {
                    navigate(isFirst, false, null);
                });
    }


    /**
     * Skip and detail start hidden and appear only for an ad that is in its period, has a local
     * picture and is under today's show count. An expired ad is cleared from the cache, and a
     * current ad without a picture starts the download service; every other state shows no ad.
     * Returns its argument unchanged.
     */
    private AdManager.AdCacheState showMainByCacheState(AdManager.AdCacheState adCacheState) {
        tvSkip.setVisibility(View.GONE);
        tvAdDetail.setVisibility(View.GONE);
        switch (adCacheState) {
            case CACHE_EXPIRED:
                ivAdvertise.setVisibility(View.GONE);
                //清除过期缓存
                if (adBean != null) {
                    if (adBean.getId() != null) {
                        AdManager.Companion.clearAd(adBean.getId());
                    } else {
                        AdManager.Companion.clearAd("");
                    }
                }
                break;
            case CACHE_NO_EXPIRED_PIC_NO_EXIST:
                //下载广告图片
                startAdService(adBean);
                ivAdvertise.setVisibility(View.GONE);
                break;
            case CACHE_NO_EXPIRED_PIC_EXIST_TIMES_IN:
                //展示
                tvSkip.setVisibility(View.VISIBLE);
                if (AdManager.Companion.hasOldAd(adBean) && (adBean.getJumpLinkInfo() != null && !TextUtils.isEmpty(adBean.getJumpLinkInfo().getRouterUrl()))) {
                    tvAdDetail.setVisibility(View.VISIBLE);
                }
                LogUtil.e("PortalActivity", "start show==>" + System.currentTimeMillis());
                ivAdvertise.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(AdManager.Companion.getAdPicFile(getApplicationContext(), adBean))
                        .transition(new DrawableTransitionOptions().crossFade(1000))
                        .into(ivAdvertise);
                LogUtil.e("PortalActivity", "end show==>" + System.currentTimeMillis());
                if (adBean != null && adBean.getId() != null) {
                    // Records this display for the ad id, or for an empty string when the id is
                    // missing.
                    AdManager.Companion.upDayShowTime(adBean.getId());
                } else {
                    AdManager.Companion.upDayShowTime("");
                }
                break;
            default:
                //无广告背景
                ivAdvertise.setVisibility(View.GONE);
                break;
        }
        tvSkip.setText("跳过");
        return adCacheState;
    }


    /**
     * Only a shown ad gets a delay: its showTime in milliseconds, 3000 when unset, with negatives
     * raised to 0. Every other state uses 0, so the timer fires at once. Example: a showTime of
     * -500 gives 0, and null gives 3000.
     */
    private void counterTimeDown(AdBean adBean, AdManager.AdCacheState adCacheState) {
        long countTime = 0;
        if (adCacheState == AdManager.AdCacheState.CACHE_NO_EXPIRED_PIC_EXIST_TIMES_IN) {
            countTime = adBean.getShowTime() != null ? adBean.getShowTime() : 3000;
            countTime = countTime >= 0 ? countTime : 0;
        }
        // Cancels any earlier timer so only one can reach endCountDown.
        unSubscribeCounterDown();
        //倒计时
        counterDown = Observable.timer(countTime, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    LogUtil.e("PortalActivity", "倒计时结束" + aLong);
                    endCountDown();
                }, throwable -> {
                    LogUtil.e("PortalActivity", "倒计时结束异常");
                    // Errors end the countdown the same way, so the screen still moves on.
                    endCountDown();
                });
    }

    private void endCountDown() {
        // Once an ad page is open, onResume handles navigation, so the timer does not start
        // another.
        if (!isAdJumpUrl) {
            navigate(isFirst, false, "");
        }
    }


    /**
     * Emits exactly one AdCacheState through onNext. Show state 1 gives CACHE_NO_START, and 2 is
     * split by whether the picture exists and whether today's count is used up; any other value
     * gives CACHE_EXPIRED, and no cached ad gives NO_CACHE. onCompleted is not called here;
     * onDestroy releases the subscription.
     */
    private void dealAdCache(Subscriber<? super AdManager.AdCacheState> subscriber) {
        if (AdManager.Companion.hasOldAd(adBean)) {
            LogUtil.e("PortalActivity", "有广告本地缓存");
            //检查缓存是否过期
            int adDate = AdManager.Companion.getAdShowState(adBean);
            LogUtil.e("PortalActivity", "广告缓存过期状态:  " + adDate);
            switch (adDate) {
                case 1:
                    subscriber.onNext(AdManager.AdCacheState.CACHE_NO_START);
                    break;
                case 2:
                    //广告缓存期间内
                    if (AdManager.Companion.isAdPicExist(getApplicationContext(), adBean)) {
                        LogUtil.e("PortalActivity", "广告缓存期间内 广告图片存在:  ");
                        if (AdManager.Companion.isAdCurrentDayShowOverCount(adBean)) {
                            LogUtil.e("PortalActivity", "广告缓存期间内 广告图片存在，广告超过次数  ");
                            subscriber.onNext(AdManager.AdCacheState.CACHE_NO_EXPIRED_PIC_EXIST_TIMES_OUT);
                        } else {
                            LogUtil.e("PortalActivity", "广告缓存期间内 广告图片存在，广告没有超过次数  ");
                            subscriber.onNext(AdManager.AdCacheState.CACHE_NO_EXPIRED_PIC_EXIST_TIMES_IN);
                        }
                    } else {
                        LogUtil.e("PortalActivity", "广告缓存期间内 广告图片不存在  ");
                        //图片还没下载
                        subscriber.onNext(AdManager.AdCacheState.CACHE_NO_EXPIRED_PIC_NO_EXIST);
                    }
                    break;
                default:
                    //广告缓存过期
                    LogUtil.e("PortalActivity", "广告缓存过期  ");
                    subscriber.onNext(AdManager.AdCacheState.CACHE_EXPIRED);
                    break;
            }
        } else {
            LogUtil.e("PortalActivity", "无广告缓存  ");
            subscriber.onNext(AdManager.AdCacheState.NO_CACHE);
        }

    }


    /**
     * The parameters shadow the fields of the same names. A first run marks the guide as seen and
     * opens it without checking the user. Otherwise checkUser decides: on failure the login screen
     * opens and this one closes; on success either the ad's deep link opens, keeping this screen
     * so onResume continues later, or the main screen opens.
     */
    private void navigate(boolean isFirst, boolean isAdJumpUrl, String adUrl) {
        if (isFirst) {
            JdPersist.putBoolean("isFirst", false);
            startActivity(new Intent(this, UserGuideActivity.class));
            finish();
        } else {
            UserUtils.checkUser(new UserUtils.ICheckUserCallback() {

                @Override
                public void onFail(String errMsg) {
                    DeepLinkDispatch.startActivityDirect(getApplicationContext(), "jingdong://bundle-login/AccountActivity", null);
                    finish();
                }

                @Override
                public void onSuccess() {
                    // The app goes on as the logged-in doctor: IM logs in with that pin.
                    IMManager.login(UserUtils.getWJLoginHelper().getPin());
                    if (isAdJumpUrl) {
                        // Sets the field, not the parameter, so onResume and endCountDown can see
                        // that an ad page is open.
                        PortalActivity.this.isAdJumpUrl = true;
                        BerlinOpenApp.getInstance().openApp(getApplicationContext(), adUrl);
                    } else {
                        // Disabled so that a skip tap cannot start a second navigation while the
                        // main screen opens.
                        tvSkip.setEnabled(false);
                        DeepLinkDispatch.startActivityDirect(PortalActivity.this, "jingdong://bundle-dhapp/LaputaMainActivity", null);
                        finish();
                    }
                }
            });
        }
    }


    /**
     * Can be called before the timer exists or after it has fired.
     */
    private void unSubscribeCounterDown() {
        if (counterDown != null && !counterDown.isUnsubscribed()) {
            counterDown.unsubscribe();
        }
    }


    private void unSubscribeAd() {
        if (adSubscription != null && !adSubscription.isUnsubscribed()) {
            adSubscription.unsubscribe();
        }
    }


    @Override
    protected void onDestroy() {
        // Both subscriptions are cancelled so their main-thread callbacks cannot navigate from a
        // destroyed screen.
        unSubscribeCounterDown();
        unSubscribeAd();
        super.onDestroy();
    }


    /**
     * Starts the download service with the ad and step 1 only while this screen is not finishing.
     * Start failures are logged and ignored; the picture stays missing, so a later launch in the
     * ad's period takes this path again.
     */
    private void startAdService(AdBean ad) {
        Intent intent = new Intent(this, JDAdService.class);
        intent.putExtra("adBean", ad);
        intent.putExtra("adStep", 1);
        LogUtil.e("PortalActivity", "isFinishing: " + isFinishing());
        if (!isFinishing()) {
            try {
                JDAdService.Companion.startService(getApplicationContext(), intent);
            } catch (Exception e) {
                LogUtil.e("PortalActivity", String.format("startService error %s", e.getMessage() != null ? e.getMessage() : "错误"));
            }
        }
    }


    /**
     * Left empty, so the back key does nothing while the launch screen decides where to go.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Times the focus change, then uploads the collected timing records.
        SentryTimeWatcher.recordMethodTimeStart(this);
        super.onWindowFocusChanged(hasFocus);
        SentryTimeWatcher.recordMethodTimeEnd(this);
        SentryTimeWatcher.upload(this);
    }
}
