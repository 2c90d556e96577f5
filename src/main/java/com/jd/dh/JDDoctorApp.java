/*
 * Application entry point that times its own startup and initializes the picture preview and
 * shared-preference utilities in every process. It then stops for any process other than the main
 * one. In the main process it initializes persistence and runs `globalInit` only when a stored
 * consent flag shows the user has already agreed. `globalInit` sets up risk handling, base device
 * info, networking, the plugin framework, deep links and several feature SDKs. It also configures
 * the Berlin services, IM, RTC, image loading, operation statistics and WebView resources, and is
 * public so it can also be invoked from outside.
 */
package com.jd.dh;

import android.content.Context;
import android.os.SystemClock;

import androidx.multidex.MultiDexApplication;

import com.jd.andcomm.widgets.image.ImageUtils;
import com.jd.dh.common.AppParam;
import com.jd.dh.common.Constants;
import com.jd.dh.common.GradleConfig;
import com.jd.dh.common.PrivateDomainConfig;
import com.jd.dh.common.ad.JdAdPersist;
import com.jd.dh.common.base.WebViewResourceHelper;
import com.jd.dh.common.config.JDDoctorInitializer;
import com.jd.dh.common.config.JDLoginUserController;
import com.jd.dh.common.config.BelneZaInitializer;
import com.jd.dh.common.config.LaputaInitializer;
import com.jd.dh.common.core.IMManager;
import com.jd.dh.common.encyrpt.JDNetworkDependencyFactory;
import com.jd.dh.common.helper.BaseInfoHelper;
import com.jd.dh.common.performance.FluencyMonitorUtil;
import com.jd.dh.common.tools.image.GlideLoader;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.ActivityManagerUtil;
import com.jd.dh.common.utils.GlobalEatExceptionHandler;
import com.jd.dh.common.utils.JDSpUtils;
import com.jd.dh.common.utils.JdhProcessUtils;
import com.jd.dh.common.utils.RiskHandlePluginUtils;
import com.jd.dh.common.utils.RiskHandleUtils;
import com.jd.dh.common.utils.UserUtils;
import com.jd.dh.common.utils.rtc.RtcSdkHelper;
import com.jd.dh.picture_viewer.controller.JDHPreViewController;
import com.jd.health.berlinlib.provider.UserInfoProvider;
import com.jd.health.berlinlib.service.BerlinConfig;
import com.jd.health.berlinlib.service.BerlinServiceManager;
import com.jd.sentry.SentryTimeWatcher;
import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.aura.wrapper.AuraInitializer;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.lib.operation.JdOMConfig;
import com.weltetia.lib.operation.JdOMSdk;
import com.weltetia.sdk.baseinfo.IPrivacyCheck;
import com.weltetia.sdk.deeplink.DeepLinkManager;
import com.tencent.mmkv.MMKV;

public class JDDoctorApp extends MultiDexApplication {

    /**
     * Elapsed-realtime value captured in `attachBaseContext`; static, so it stays readable after
     * launch.
     */
    public static long shooterStartTime;

    @Override
    public void onCreate() {
        // Opens the onCreate timing span; both exit paths below close it with
        // `recordMethodTimeEnd`.
        SentryTimeWatcher.recordMethodTimeStart(this);
        // Assigned before `super.onCreate()`, so code running later in startup can read the
        // context from `Constants`.
        Constants.mAppContext = this;
        super.onCreate();
        // Runs before the process check, so every process gets MMKV and the preview controller.
        initPictureView();
        JDSpUtils.init(this);
        // Non-main processes return here, skipping persistence and all SDK setup; the timing span
        // is closed first so it stays paired.
        if (!JdhProcessUtils.isMainProcess(this)) {
            SentryTimeWatcher.recordMethodTimeEnd(this);
            return;
        }
        JdPersist.init(this);
        JdAdPersist.Companion.init(this);
        // The flag defaults to true when unset, so on a fresh install `globalInit` is skipped; it
        // runs at startup only once "isFirstAgree" has been stored as false.
        if (!JdPersist.getBoolean("isFirstAgree", true)) {
            globalInit();
        }
        SentryTimeWatcher.recordMethodTimeEnd(this);
    }



    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void globalInit() {
        FluencyMonitorUtil.init(this);
        // Starts a fluency timing segment for main-process init.
        FluencyMonitorUtil.onTimeStart("mainProcessInit", "attachBaseContext");
        /*采集安全风控初始化*/
        RiskHandleUtils.init(this);
        //BaseInfoSDK初始化
        BaseInfoHelper.initBaseInfoSDK(this, new IPrivacyCheck() {
            @Override
            public boolean isUserAgreed() {
                // Reads the flag on every call with the same default as `onCreate`, so the privacy
                // check follows the currently stored consent.
                return !JdPersist.getBoolean("isFirstAgree",true);
            }
        });
        AppParam.application = this;
        ActivityManagerUtil.registerActivityLifecycleCallbacks(this);
        /*network init*/
        GradleConfig.setDebugMode(false);
        // The same app id and secret key are passed again to the Berlin network config further
        // down.
        JDHttpTookit.initialize(JDHttpTookit.newBuilder(this)
                .setSecretKey(PrivateDomainConfig.NETWORK_SECRET_KEY)
                .setAppId(PrivateDomainConfig.NETWORK_APP_ID)
                .isPrintLog(false)
                .setStatInfoConfigImpl(JDNetworkDependencyFactory.getStatInfoConfigImpl())
                .setRuntimeConfigImpl(JDNetworkDependencyFactory.getRuntimeConfigImpl())
                .setHardGuardVerifyPlugin(RiskHandlePluginUtils.getHardGuardVerifyPlugin())
                .setLoginUserControllerImpl(new JDLoginUserController())
                .build());
        /*aura init*/
        try {
            // Plugin-framework setup is wrapped in try/catch, so a failure is only printed and the
            // remaining initializers still run.
            AuraConfig.setIsDebugBuildConfig(false);
            AuraConfig.enableLog(false);
            AuraConfig.setEnabled(true);
            AuraInitializer initializer = new AuraInitializer( this, getPackageName(), false);
            initializer.init();
            initializer.startUp(null);
            initializer.preInstallBundles();
        } catch (Exception e) {
            //执行初始化失败的异常处理
            e.printStackTrace();
        }
        //deeplink init
        DeepLinkManager.getInstance().initDeepLinks(this);
        /*laputa init*/
        new LaputaInitializer().init(this);

        JDDoctorInitializer.getInstance().init(this);

        /*share init*/
        new BelneZaInitializer().init(this);

        /*berlin init*/
        BerlinConfig.AppConfig appConfig = new BerlinConfig.AppConfig();
        // The device id is read from `BaseInfoHelper` after the base info SDK was initialized
        // earlier in this method; the statistics config below reads it the same way.
        appConfig.channel = PrivateDomainConfig.APP_CHANNEL;
        appConfig.deviceId = BaseInfoHelper.getDeviceId();
        appConfig.appId = PrivateDomainConfig.MOBILE_CONFIG_APP_ID;
        BerlinConfig.JDNetConfig netConfig = new BerlinConfig.JDNetConfig();
        netConfig.appId = PrivateDomainConfig.NETWORK_APP_ID;
        netConfig.appSecret = PrivateDomainConfig.NETWORK_SECRET_KEY;
        netConfig.host = GradleConfig.networkHost;
        netConfig.client = PrivateDomainConfig.NETWORK_CLIENT;

        BerlinConfig.AvatarConfig avatarConfig = new BerlinConfig.AvatarConfig();
        avatarConfig.appId = GradleConfig.jdCrashAppId;
        avatarConfig.appSecret = GradleConfig.jdCrashAppSecret;

        BerlinConfig.JDMaConfig maConfig = new BerlinConfig.JDMaConfig();
        maConfig.siteId = PrivateDomainConfig.JDMA_SITE_ID;

        UserInfoProvider userInfoProvider = new UserInfoProvider() {
            @Override
            public String getUserPin() {
                // Looked up on each call, so the provider returns whichever user is logged in at
                // that moment.
                return UserUtils.getWJLoginHelper().getPin();
            }

            //如果部分接口接口需要再添加对应字段
            @Override
            public String getCookie() {
                // No cookie is supplied; per the note above, fields are added only when an
                // interface needs them.
                return "";
            }
        };

        BerlinConfig berlinConfig = new BerlinConfig.Builder(appConfig)
                .netConfig(netConfig)
                .debug(false)
                .userInfoProvider(userInfoProvider)
                .avatarConfig(avatarConfig)
                .maConfig(maConfig)
                .build();
        // Hands the assembled app, network, avatar and analytics settings to the Berlin service
        // manager.
        BerlinServiceManager.getInstance().init(this, berlinConfig);

        /*im init*/
        IMManager.initIm(this);

        RtcSdkHelper.getInstance().init(this);
        /*全局捕获异常*/
        GlobalEatExceptionHandler.initialize();

        // Image loading for the widget library is routed through a Glide-based loader.
        ImageUtils.init(this, new GlideLoader());

        /*统计 init*/
        JdOMSdk.init(new JdOMConfig.Builder(this)
                .setAppKey("YOUR_OM_APP_KEY")
                .setUUID(BaseInfoHelper.getDeviceId())
                .setDebug(false)
                .setPartner(PrivateDomainConfig.APP_CHANNEL)
                .build());
        //如果需要x5内核，添加chromium拓展包
        WebViewResourceHelper.addChromeResourceIfNeeded(this);
    }

    private void initPictureView() {
        // MMKV is rooted in a subfolder of the app's files directory and is initialized before the
        // preview setup calls below.
        MMKV.initialize(this, getFilesDir().getAbsolutePath() + "/mmkv_imageKey");
        AppExtKt.initPreViewMMKV(this);
        JDHPreViewController.INSTANCE.init(this);
        // The listener receives this Application instance, not an Activity.
        JDHPreViewController.INSTANCE.setJDHPreViewListener(new PictureViewListener(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Captured before `super.attachBaseContext`, so the recorded start includes attaching the
        // base context; the same value is then handed to the Sentry watcher.
        shooterStartTime = SystemClock.elapsedRealtime();
        super.attachBaseContext(base);
        SentryTimeWatcher.markAppAttachBaseContextData(this, shooterStartTime);
    }
}
