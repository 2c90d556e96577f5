/* Stand-in for the vendor IM SDK's entry point (JSZT): keeps the app's configurations, the conversation list
   service, and hands login and logout to the in-process core. */
package jd.jszt.im;

import jd.jszt.chatmodel.wapper.ILoginCallBack;
import jd.jszt.im.config.JDIMEnvironmentConfig;
import jd.jszt.im.config.JDIMMsgConfig;
import jd.jszt.im.config.JDIMNotificationConfig;
import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;

/**
 * One shared instance holds the configurations the app sets through ConfigService, each returning
 * null until set, and a single conversation list service; login and logout pass straight to the
 * in-process core.
 */
public class JDIMSDK {
    private static final JDIMSDK INSTANCE = new JDIMSDK();
    private final ConfigService configService = new ConfigService();
    private final ConversationListService conversationListService = new ConversationListService();

    public static JDIMSDK getInstance() {
        return INSTANCE;
    }

    public ConfigService getConfigService() {
        return configService;
    }

    public ConversationListService getConversationListService() {
        return conversationListService;
    }

    public JDIMEnvironmentConfig getEnvironmentConfig() {
        return configService.environment;
    }

    public JDIMNotificationConfig getNotificationConfig() {
        return configService.notification;
    }

    public ILoginCallBack getLoginCallBack() {
        return configService.loginCallBack;
    }

    public JDIMMsgConfig getMsgConfig() {
        return configService.msgConfig;
    }

    /** Connects and authenticates pin; the result reaches the login callback once the main looper runs. */
    public void login(String pin) {
        NotificationServiceImpl.core().login(pin);
    }

    public void logout() {
        NotificationServiceImpl.core().logout();
    }

    public static class ConfigService {
        private JDIMEnvironmentConfig environment;
        private JDIMNotificationConfig notification;
        private ILoginCallBack loginCallBack;
        private JDIMMsgConfig msgConfig;

        public void configEnvironment(JDIMEnvironmentConfig config) {
            environment = config;
        }

        public void configNotification(JDIMNotificationConfig config) {
            notification = config;
        }

        public void configLoginCallBack(ILoginCallBack callBack) {
            loginCallBack = callBack;
        }

        public void configMsgReceive(JDIMMsgConfig config) {
            msgConfig = config;
        }
    }
}
