/* Stand-in for the vendor login SDK: the server environments, read by name through reflection. */
package jd.wjlogin_sdk.common;

public class DevelopType {
    public static final int PRODUCT = 0;
}
