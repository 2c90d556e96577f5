/*
 * Wraps JdhImSdk for the chat module as a process-wide singleton. initIM builds the SDK config and
 * routes login results and kick-outs to whatever chatLoginListener is set when each event arrives,
 * so the listener may be set before or after init. loginIM and logOutIM keep currentLoginPin in
 * step with the SDK calls, and a kick-out clears it too. Unified card data is only stored here, in
 * two maps keyed by nativeId that registerUnifiedCard fills and the getters read.
 */
package com.jd.jdh_chat.im;

import android.app.Application;

import com.jd.dh.jdh_im.JdhImSdk;
import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.config.EnvironmentConfig;
import com.jd.dh.jdh_im.config.IImageUrlFormatHandler;
import com.jd.dh.jdh_im.config.IUserLoginCallBack;
import com.jd.dh.jdh_im.config.JdhImConfig;
import com.jd.dh.jdh_im.config.NotificationConfig;
import com.jd.dh.jdh_im.util.IMLog;
import com.jd.jdh_chat.im.listener.JDHChatLoginListener;
import com.jd.jdh_chat.im.listener.JDHConfigListener;
import com.jd.jdh_chat.ui.callback.JDHUnifiedCardCallback;
import com.jd.jdh_chat.ui.callback.JDHUnifiedCardInterceptCallback;
import com.jd.jdh_chat.ui.entry.JDHUnifiedCardInfoWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天模块的IM入口：初始化、登录、登出IM，记录登录pin、当前会话、登录回调和统一卡片配置。
 * IM的工作交给 com.jd.dh.jdh_im 的 JdhImSdk。
 */
public class JDHIMManager {

    private static final JDHIMManager INSTANCE = new JDHIMManager();

    /**
     * Set only at the end of initIM, so it stays false if the SDK init throws.
     */
    private boolean initStats;

    /**
     * Set when login is asked for, not when it succeeds. Cleared by logOutIM and by a kick-out.
     */
    private String currentLoginPin;

    /**
     * Starts empty rather than null, and is used only in the sent-message log.
     */
    private String currentSessionId = "";

    private JDHChatLoginListener chatLoginListener;

    private JDHUnifiedCardCallback unifiedCardCallback;

    private JDHUnifiedCardInterceptCallback unifiedCardInterceptCallback;

    /**
     * Only registerUnifiedCard writes this map and the styles map, always both together, so a
     * nativeId present in one is present in the other.
     */
    private final Map<String, JDHUnifiedCardInfoWrapper> unifiedCardInfos = new HashMap<>();

    private final Map<String, String> unifiedCardStyles = new HashMap<>();

    public static JDHIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化IM：通知栏、设备与登录参数交给JdhImSdk；登录结果和被踢下线转给chatLoginListener。
     */
    public void initIM(Application application, final int iconRes, final String channelId, final String channelName,
                       final String deviceId, final int ssl, final String authBodyClientType, final boolean loginToken,
                       final int dwAppID) {
        // Only the channel, icon, device ID, ssl, auth client type, token flag and app ID come
        // from the arguments. The anonymous getters capture them as final locals.
        JdhImConfig config = new JdhImConfig();
        config.notificationConfig = new NotificationConfig() {
            @Override
            public String getNotificationEntry() {
                return null;
            }

            @Override
            public String getNotificationChannelID() {
                return channelId;
            }

            @Override
            public String getNotificationChannelName() {
                return channelName;
            }

            @Override
            public int getNotificationIconRes() {
                return iconRes;
            }
        };
        config.environmentConfig = new EnvironmentConfig() {
            @Override
            public String getTrackerUrl() {
                return null;
            }

            @Override
            public String getTrackerClientType() {
                return null;
            }

            @Override
            public String getTcpServer() {
                return null;
            }

            @Override
            public String getTestServerUrl() {
                return null;
            }

            @Override
            public int getTcpPort() {
                return 0;
            }

            @Override
            public String getImageUploadUrl() {
                return null;
            }

            @Override
            public String getFileUploadUrl() {
                return null;
            }

            @Override
            public IImageUrlFormatHandler getImageUrlFormatHandler() {
                return null;
            }

            @Override
            public String getUuid() {
                return deviceId;
            }

            @Override
            public int getSsl() {
                return ssl;
            }

            @Override
            public String getAuthBodyClientType() {
                return authBodyClientType;
            }

            @Override
            public boolean isLoginToken() {
                return loginToken;
            }

            @Override
            public int getDwAppID() {
                return dwAppID;
            }
        };
        // chatLoginListener is read when each result arrives, not captured now. With no listener
        // set, results are dropped.
        config.userLoginCallBack = new IUserLoginCallBack() {
            @Override
            public void onLoginSuccess(String pin, String aid) {
                if (chatLoginListener != null) {
                    chatLoginListener.onLoginSuccess(pin, aid);
                }
            }

            @Override
            public void onLoginFail(int code, String msg) {
                if (chatLoginListener != null) {
                    chatLoginListener.onLoginFail(code, msg);
                }
            }
        };
        JdhImSdk.getInstance().init(application, config);
        JdhImSdk.getInstance().setKickOutListener(msg -> {
            // The pin is cleared before the listener runs, so getCurrentLoginPin already returns
            // null inside onKickOut.
            currentLoginPin = null;
            if (chatLoginListener != null) {
                chatLoginListener.onKickOut(msg);
            }
        });
        initStats = true;
    }

    public boolean hasInitStats() {
        return initStats;
    }

    public void loginIM(String pin) {
        // Recorded before the SDK call, so it reads as the current pin while login is still
        // pending and also after a failed login.
        currentLoginPin = pin;
        JdhImSdk.getInstance().getUserService().login(pin);
    }

    public void logOutIM() {
        currentLoginPin = null;
        JdhImSdk.getInstance().getUserService().logout();
    }

    public String getCurrentLoginPin() {
        return currentLoginPin;
    }

    public void setCurrentSessionId(String sessionId) {
        currentSessionId = sessionId;
    }

    public void onNewMessageSended(BaseMessage message) {
        // A null msgParam logs the ID as null instead of failing.
        IMLog.i("message sent in session " + currentSessionId + ": " + (message.msgParam == null ? null : message.msgParam.msgId));
    }

    public JDHChatLoginListener getChatLoginListener() {
        return chatLoginListener;
    }

    public void setChatLoginListener(JDHChatLoginListener listener) {
        chatLoginListener = listener;
    }

    /**
     * A2 is read from the listener each time the IM core authenticates.
     */
    public void setConfigListener(final JDHConfigListener listener) {
        // The method reference adapts the listener to the SDK's config interface. A null listener
        // passes null on rather than a wrapper.
        JdhImSdk.getInstance().setConfigListener(listener == null ? null : listener::getA2);
    }

    /** Registers a unified card: custom messages with this nativeId show as this card type, in this style (JSON). */
    public void registerUnifiedCard(String nativeId, JDHUnifiedCardInfoWrapper info, String styleJson) {
        // A second registration with the same nativeId replaces both entries.
        unifiedCardInfos.put(nativeId, info);
        unifiedCardStyles.put(nativeId, styleJson);
    }

    public void setUnifiedCardCallback(JDHUnifiedCardCallback callback) {
        unifiedCardCallback = callback;
    }

    public void setUnifiedCardInterceptCallback(JDHUnifiedCardInterceptCallback callback) {
        unifiedCardInterceptCallback = callback;
    }

    public JDHUnifiedCardInfoWrapper getUnifiedCardInfoWrapper(String nativeId) {
        // Unregistered IDs give null from both this getter and the style getter.
        return unifiedCardInfos.get(nativeId);
    }

    public String getUnifiedCardStyle(String nativeId) {
        return unifiedCardStyles.get(nativeId);
    }

    public JDHUnifiedCardCallback getUnifiedCardCallback() {
        return unifiedCardCallback;
    }

    public JDHUnifiedCardInterceptCallback getUnifiedCardInterceptCallback() {
        return unifiedCardInterceptCallback;
    }
}
