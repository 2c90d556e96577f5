/* Stand-in for the vendor risk-handling SDK's request signing (SignUtil): HMAC-SHA256 over the sorted params, returned as "&sign=<hex>". */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] k = key == null || key.isEmpty() ? new byte[1] : key.getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(k, "HmacSHA256"));
            StringBuilder hex = new StringBuilder("&sign=");
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
