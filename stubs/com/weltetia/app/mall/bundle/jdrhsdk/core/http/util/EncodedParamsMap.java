/* Stand-in for the vendor risk-handling SDK: a params map that URL-encodes each value as it is put (EncodedParamsMap). */
package com.weltetia.app.mall.bundle.jdrhsdk.core.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class EncodedParamsMap extends LinkedHashMap<String, String> {
    private final String charset;

    public EncodedParamsMap(String charset) {
        this.charset = charset;
    }

    @Override
    public String put(String key, String value) {
        try {
            return super.put(key, value == null ? null : URLEncoder.encode(value, charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
