/*
 * Hashes the text's UTF-8 bytes, so a string gives the same digest whatever the platform's default
 * charset.
 */
package com.jd.dh.common.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex digits.
 */
public class Md5EncryptUtil {
    public static String md5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes the digest a positive number, and %032x pads leading zeros, so a digest
        // starting with byte 0x0f still gives 32 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
