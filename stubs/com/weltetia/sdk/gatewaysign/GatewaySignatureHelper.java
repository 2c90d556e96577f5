/* Stand-in for the vendor gateway signing (GatewaySignatureHelper): appends "&sign=" HMAC-SHA256 of the URL's query, keyed with the app secret. */
package com.weltetia.sdk.gatewaysign;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GatewaySignatureHelper {
    public static String signature(String url, String secret) {
        int q = url.indexOf('?');
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder(url).append(q < 0 ? "?sign=" : "&sign=");
            for (byte b : mac.doFinal(url.substring(q + 1).getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
