/*
 * Adapts the app's configuration objects to the JDIMSDK config service. Each method checks its
 * argument and then registers an anonymous library callback. The environment and notification
 * getters read from the given object whenever the SDK calls them. Login and kick-out callbacks
 * also update the aid and pin held by JdhImSdk. Received messages are converted into app-side
 * BaseMessage objects before they reach the app's receive config.
 */
package com.jd.dh.jdh_im.core;

import com.jd.dh.jdh_im.JdhImSdk;
import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.config.EnvironmentConfig;
import com.jd.dh.jdh_im.config.IDnsIpConfig;
import com.jd.dh.jdh_im.config.IUserLoginCallBack;
import com.jd.dh.jdh_im.config.NotificationConfig;
import com.jd.dh.jdh_im.listener.JdhConfigListener;
import com.jd.dh.jdh_im.listener.JdhKickOutListener;
import com.jd.dh.jdh_im.util.IMLog;
import com.jd.dh.jdh_im.util.TransformUtil;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.wapper.ILoginCallBack;
import jd.jszt.im.JDIMSDK;
import jd.jszt.im.config.JDIMEnvironmentConfig;
import jd.jszt.im.config.JDIMMsgConfig;
import jd.jszt.im.config.JDIMNotificationConfig;

public class JdhImConfigServiceImpl implements IJdhImConfigService {

    @Override
    public void configEnvironment(final EnvironmentConfig environmentConfig) {
        // A null config throws IllegalArgumentException before anything is registered with the
        // SDK.
        if(environmentConfig == null){
            throw new IllegalArgumentException("请配置环境设置参数");
        }
        // Each getter calls environmentConfig when the SDK asks, so later changes to that object
        // are seen, not a snapshot taken at registration.
        JDIMSDK.getInstance().getConfigService().configEnvironment(new JDIMEnvironmentConfig() {

            @Override
            public String getTrackerUrl() {
                return environmentConfig.getTrackerUrl();
            }

            @Override
            public String getTrackerClientType() {
                return environmentConfig.getTrackerClientType();
            }

            @Override
            public String getTCPServer() {
                return environmentConfig.getTcpServer();
            }

            @Override
            public String getTestServer() {
                return environmentConfig.getTestServerUrl();
            }

            @Override
            public int getTCPPort() {
                return environmentConfig.getTcpPort();
            }

            @Override
            public String getImageUploadUrl() {
                return environmentConfig.getImageUploadUrl();
            }

            @Override
            public String getFileUploadUrl() {
                return environmentConfig.getFileUploadUrl();
            }

            @Override
            public void onKickOut(String pin, String app, String msg) {
                // Clears the stored aid and pin before notifying the app, so the app already sees
                // a logged-out state inside its kick-out callback. Without a listener, only the
                // clearing happens.
                IMLog.e("onKickOut" + "\t" + "pin = " + pin + "\t" + "appId = " + app + "\t" + "msg = " + msg);
                JdhImSdk.getInstance().setAid(null);
                JdhImSdk.getInstance().setPin(null);

                JdhKickOutListener kickOutListener = JdhImSdk.getInstance().getKickOutListener();
                if (kickOutListener != null) {
                    kickOutListener.onKickOut(msg);
                }
            }

            @Override
            public String formatImageMsgUrl(String path) {
                // With no format handler set, the path is returned unchanged.
                return environmentConfig.getImageUrlFormatHandler() != null ? environmentConfig.getImageUrlFormatHandler().format(path) : path;
            }

            @Override
            public String getTcpDnsIp(String domain) {
                // Returns an empty string when JdhImSdk has no DNS IP config. Otherwise the lookup
                // is delegated with the given domain.
                IDnsIpConfig dnsIpConfig = JdhImSdk.getInstance().getDnsIpConfig();
                if (dnsIpConfig != null) {
                    return dnsIpConfig.getDnsIp(domain);
                }
                return "";
            }

            @Override
            public String getDvc() {
                // The SDK's device value is taken from the config's uuid.
                return environmentConfig.getUuid();
            }

            @Override
            public int getSsl() {
                return environmentConfig.getSsl();
            }

            @Override
            public String getAuthBodyClientType() {
                return environmentConfig.getAuthBodyClientType();
            }

            @Override
            public boolean checkLoginToken() {
                return environmentConfig.isLoginToken();
            }

            @Override
            public int getDwAppID() {
                return environmentConfig.getDwAppID();
            }

            // This answer and the client type below are fixed and not read from environmentConfig.
            @Override
            public boolean isReadOpen() {
                return false;
            }

            @Override
            public String getA2() {
                // Starts as an empty string, so the SDK gets "" when no config listener is
                // registered. A listener's return value is passed through as it is.
                String a2 = "";
                JdhConfigListener configListener = JdhImSdk.getInstance().getConfigListener();
                IMLog.e("JdhImConfigServiceImpl configEnvironment getA2, listener=" + (configListener != null));
                if (configListener != null) {
                    a2 = configListener.getA2();
                }
                return a2;
            }

            @Override
            public String getFromClientType() {
                return "android";
            }
        });
    }

    @Override
    public void configNotification(final NotificationConfig notificationConfig) {
        // A null config throws IllegalArgumentException, the same as for the environment config.
        if(notificationConfig == null){
            throw new IllegalArgumentException("请配置通知设置");
        }
        JDIMSDK.getInstance().getConfigService().configNotification(new JDIMNotificationConfig() {
            @Override
            public String getNotificationEntry() {
                return notificationConfig.getNotificationEntry();
            }

            @Override
            public String getNotificationChannelID() {
                return notificationConfig.getNotificationChannelID();
            }

            @Override
            public String getNotificationChannelName() {
                return notificationConfig.getNotificationChannelName();
            }

            @Override
            public int getNotificationIconRes() {
                return notificationConfig.getNotificationIconRes();
            }

            @Override
            public boolean handleNotify() {
                // Always reports true, whatever the notification config holds.
                return true;
            }
        });
    }

    @Override
    public void configLoginCallback(final IUserLoginCallBack callBack) {
        // A null callback skips registration without any error, unlike the environment and
        // notification methods, which throw.
        if(callBack == null){
            return;
        }
        JDIMSDK.getInstance().getConfigService().configLoginCallBack(new ILoginCallBack() {
            @Override
            public void onLoginSuccess(String pin, String appId, String aid) {
                IMLog.e("onLoginSuccess" + "\t" + "pin = " + pin + "\t" + "appid =" + appId + "\t" + "aid = " + aid);
                // The aid is stored before the app callback runs. Only pin and aid reach the app;
                // appId is only logged.
                JdhImSdk.getInstance().setAid(aid);
                callBack.onLoginSuccess(pin,aid);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                IMLog.e("onLoginFailed" + "\t" + "code = " + code + "\t" + "msg = " + msg);
                // A failed login clears the stored aid but leaves the pin as it was.
                JdhImSdk.getInstance().setAid(null);
                callBack.onLoginFail(code,msg);
            }
        });
    }

    @Override
    public void configMessageReceived(final GlobalMsgReceiveConfig config) {
        // The callback is registered even when config is null. Each handler then checks config, so
        // incoming messages and events are dropped.
        JDIMSDK.getInstance().getConfigService().configMsgReceive(new JDIMMsgConfig() {
            @Override
            public void onReceiveMsg(BaseMsgBean baseMsgBean) {
                if(config == null){
                    return;
                }
                // Each incoming bean is converted by TransformUtil before it is delivered.
                BaseMessage message = TransformUtil.transformMessage(baseMsgBean) ;
                config.onReceiveMessage(message);
            }

            @Override
            public void onReceiveEventMsg(String jsonObject) {
                if(config != null){
                    config.onReceiveEvent(jsonObject);
                }
            }
        });
    }
}
