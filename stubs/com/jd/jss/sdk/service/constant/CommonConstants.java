/* Stand-in for the vendor cloud-storage SDK's constants (JSS): the name of its preferences file. */
package com.jd.jss.sdk.service.constant;

public class CommonConstants {
    public static final String CONFIG_PATH = "jss_config";
}
