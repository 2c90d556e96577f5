/* Stand-in for the vendor login SDK: device facts the app supplies to it. */
package jd.wjlogin_sdk.common;

public interface WJLoginExtendProxy {
    String getUuid();

    String getArea();

    String getDeviceFinger();

    String getJMAFinger();
}
