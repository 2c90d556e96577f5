/*
 * Every field is a public static final constant, so Java callers compile its value into their own
 * code, and changing one needs those callers rebuilt.
 */
package com.jd.dh.common;

/**
 * Identifiers of this app on the vendor services, and the addresses of its legal texts.
 */
public class PrivateDomainConfig {
    public static final String NETWORK_SECRET_KEY = "jdh_doctor_secret";
    public static final String NETWORK_APP_ID = "jdh_doctor";
    public static final String NETWORK_CLIENT = "android";
    public static final String NETWORK_PARTNER = "jdh";
    public static final String APP_CHANNEL = "jdh_doctor";
    public static final String MOBILE_CONFIG_APP_ID = "jdh_doctor_config";
    public static final String JDMA_SITE_ID = "jdh_doctor_ma";
    public static final String TENANT_TYPE = "jdh";
    public static final String JIM_NOTIFY_CHANNEL = "jdh_doctor_im";
    /**
     * Declared as short, so it widens where an int is expected, and a value above 32767 would not
     * compile.
     */
    public static final short LOGIN_APP_ID = 100;
    /**
     * Full https addresses that a caller can open as they are, with no host to prepend.
     */
    public static final String PRIVACY_POLICY = "https://www.service.example/privacy.html";
    public static final String SERVICE_AGREEMENT = "https://www.service.example/agreement.html";
    public static final String MEDICAL_LIABILITY_INSURANCE = "https://www.service.example/insurance.html";
}
