/*
 * Turns a path or a MIME-like type into a lower-case extension, or into an empty string when none
 * is found.
 */
package com.jd.jdh_chat.util;

import android.text.TextUtils;

/**
 * File extensions: from a path ("a/b.png") or a bare type ("png", "image/png").
 */
public class JDHFileType {
    public static String getExtension(String pathOrType) {
        if (TextUtils.isEmpty(pathOrType)) {
            return "";
        }
        String s = pathOrType;
        int slash = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\'));
        int dot = s.lastIndexOf('.');
        // Only a dot after the last slash counts, so "a.b/c" has no extension and ends up as "".
        if (dot > slash) {
            return s.substring(dot + 1).toLowerCase();
        }
        if (s.startsWith("image/") || s.startsWith("video/") || s.startsWith("audio/")) {
            // All three prefixes are six characters long, so "image/PNG" gives "png".
            return s.substring(6).toLowerCase();
        }
        // A bare word such as "PNG" gives "png"; any other path without a dot gives "".
        return slash < 0 ? s.toLowerCase() : "";
    }
}
