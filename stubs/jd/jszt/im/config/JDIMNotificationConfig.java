/* Stand-in for the vendor IM SDK's notification configuration (JSZT), supplied by the app. */
package jd.jszt.im.config;

public interface JDIMNotificationConfig {
    String getNotificationEntry();

    String getNotificationChannelID();

    String getNotificationChannelName();

    int getNotificationIconRes();

    boolean handleNotify();
}
