/* Stand-in for the vendor IM SDK's environment configuration (JSZT), supplied by the app. */
package jd.jszt.im.config;

/**
 * Server addresses, authentication values and a kick-out callback that the app supplies.
 */
public interface JDIMEnvironmentConfig {
    String getTrackerUrl();

    String getTrackerClientType();

    String getTCPServer();

    String getTestServer();

    int getTCPPort();

    String getImageUploadUrl();

    String getFileUploadUrl();

    void onKickOut(String pin, String app, String msg);

    String formatImageMsgUrl(String path);

    String getTcpDnsIp(String domain);

    String getDvc();

    int getSsl();

    String getAuthBodyClientType();

    boolean checkLoginToken();

    int getDwAppID();

    boolean isReadOpen();

    String getA2();

    String getFromClientType();
}
