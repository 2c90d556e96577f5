/* Stand-in for the vendor security SDK's soft fingerprint: a SHA-256 over the device's build facts and the app's package. */
package com.jd.stat.security.jma;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JMA {
    public static String getSoftFingerprint(Context context) {
        String facts = Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.VERSION.RELEASE + "|" + context.getPackageName();
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(facts.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
