/*
 * Same hex form as Md5EncryptUtil, but over raw bytes.
 */
package com.jd.dh.common.utils.secret;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of bytes as 32 lower-case hex digits.
 */
public class MD5 {
    public static String getMD5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers need no catch; Java
            // platforms are required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
