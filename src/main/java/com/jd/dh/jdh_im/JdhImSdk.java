/*
 * Holds the process-wide IM state reached through getInstance. init must run before the user and
 * conversation services are used. It stores the context and builds the config service, then checks
 * the passed config and starts the IM core service and the connection-state helper. After that it
 * reads the app id from manifest meta-data and only then creates the two services. Listeners, DNS
 * config, pin and aid are plain fields that other code sets and reads.
 */
package com.jd.dh.jdh_im;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.dh.jdh_im.config.IDnsIpConfig;
import com.jd.dh.jdh_im.config.JdhImConfig;
import com.jd.dh.jdh_im.core.IJdhImConfigService;
import com.jd.dh.jdh_im.core.IJdhImConversationService;
import com.jd.dh.jdh_im.core.IJdhImUserService;
import com.jd.dh.jdh_im.core.JdhImConfigServiceImpl;
import com.jd.dh.jdh_im.core.JdhImConversationServiceImpl;
import com.jd.dh.jdh_im.core.JdhImUserServiceImpl;
import com.jd.dh.jdh_im.core.group.IJdhImGroupService;
import com.jd.dh.jdh_im.listener.IJdhImGroupBusinessListener;
import com.jd.dh.jdh_im.listener.JdhConfigListener;
import com.jd.dh.jdh_im.listener.JdhKickOutListener;

import jd.jszt.cservice.JIMService;
import jd.jszt.cservice.util.ContextHelper;

/**
 * 收诊里的IM管理器
 *
 */
public class JdhImSdk {



    /**
     * Null until init completes, including after an init that threw.
     */
    private IJdhImUserService userService;

    private IJdhImConversationService conversationService;

    private Context context;

    private String appId;

    private String pin;

    private String aid;

    //收诊回调
    private JdhKickOutListener kickOutListener;
    //收诊配置回调
    private JdhConfigListener configListener;
    //收诊IP
    private IDnsIpConfig dnsIpConfig;

    private static JdhImSdk imSdk;

    private IJdhImConfigService configService;


    public IJdhImUserService getUserService() {
        return userService;
    }

    ;

    public IJdhImConversationService getConversationService() {
        return conversationService;
    }

    ;

    /**
     * Not cached: every call creates a separate group service with its own event listener.
     */
    public IJdhImGroupService createGroupService(IJdhImGroupBusinessListener listener) {
        return JdhImGroupServiceImpl.create(listener);
    }

    private IJdhImConfigService getConfigService() {
        return configService;
    }

    public Context getContext() {
        return context;
    }

    private JdhImSdk() {

    }

    public void init(Context context, JdhImConfig jdhImConfig) {
        this.context = context;
        // Must come before checkConfig, which reaches the config service through getConfigService;
        // swapping the two lines would fail with a null reference.
        this.configService = new JdhImConfigServiceImpl();
        // Throws IllegalArgumentException before the IM core service starts when the notification
        // or environment config is missing.
        checkConfig(jdhImConfig);
        //IM SDK 初始化
        JIMService.init(context, null, true, ContextHelper.LOCALE);
        // Registers the connection-state receiver; repeated init calls do not register it twice.
        JdhImStateHelper.getInstance().init(context);
        try {
            // Reads the "im.appId" entry from the application's manifest meta-data; a missing
            // bundle or entry leaves appId unchanged.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                this.appId = metaData.getString("im.appId");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Catches both a missing entry and an empty string, after the IM core service has already
        // been started.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("请配置appId");
        }
        // Reached only when every check above passed, so a failed init leaves the previous service
        // references in place.
        this.userService = new JdhImUserServiceImpl();
        this.conversationService = new JdhImConversationServiceImpl();
    }

    private void checkConfig(JdhImConfig jdhImConfig) {
        // 通知栏设置
        if (jdhImConfig.notificationConfig == null) {
            throw new IllegalArgumentException("请配置通知栏相关参数");
        } else {
            getConfigService().configNotification(jdhImConfig.notificationConfig);
        }
        // 环境参数配置
        if (jdhImConfig.environmentConfig == null) {
            throw new IllegalArgumentException("请配置环境参数");
        } else {
            getConfigService().configEnvironment(jdhImConfig.environmentConfig);
        }
        // Unlike the two settings above, these two are passed through without a null check.
        getConfigService().configLoginCallback(jdhImConfig.userLoginCallBack);
        getConfigService().configMessageReceived(jdhImConfig.msgReceiveConfig);

    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static JdhImSdk getInstance() {
        if (imSdk == null) {
            imSdk = new JdhImSdk();
        }
        return imSdk;
    }

    public JdhKickOutListener getKickOutListener() {
        return kickOutListener;
    }

    public void setKickOutListener(JdhKickOutListener kickOutListener) {
        this.kickOutListener = kickOutListener;
    }

    public JdhConfigListener getConfigListener() {
        return configListener;
    }

    public void setConfigListener(JdhConfigListener configListener) {
        this.configListener = configListener;
    }

    public IDnsIpConfig getDnsIpConfig() {
        return dnsIpConfig;
    }

    public void setDnsIpConfig(IDnsIpConfig dnsIpConfig) {
        this.dnsIpConfig = dnsIpConfig;
    }

    public String getAppId() {
        return appId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

}
