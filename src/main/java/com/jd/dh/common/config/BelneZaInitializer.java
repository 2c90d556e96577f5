package com.jd.dh.common.config;

import android.app.Application;

import com.jd.dh.common.utils.SocialShareMaEventSender;
import com.jd.dh.flutter.JDFHelper;
import com.jd.dh.share.R;
import com.jd.dh.share.SocialShareConfig;
import com.jd.dh.share.SocialShareManager;

/**
 * "share init" of globalInit: the Flutter container and router plug-ins and social share.
 */
public class BelneZaInitializer {
    /** The app's id on the WeChat open platform. */
    public static final String WX_APP_ID = "wx_jdh_doctor";

    public void init(Application application) {
        JDFHelper.getInstance().initContainer(application);
        JDFHelper.getInstance().initRouter(JDFHelper.getInstance().getRouterSettings(), null);
        SocialShareManager.init(application, new SocialShareConfig.Builder()
                .setWxAppId(WX_APP_ID)
                .setDefaultShareImage(application, R.drawable.share_ic_default_icon)
                .setMaEventSender(new SocialShareMaEventSender())
                .create());
    }
}
