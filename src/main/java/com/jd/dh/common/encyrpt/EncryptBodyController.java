package com.jd.dh.common.encyrpt;

/**
 * Request bodies go as they are: no body encryption key ships with the app.
 */
public class EncryptBodyController {
    public static String encryptBody(String body) {
        return body;
    }
}
