/* Stand-in for the vendor home-page platform (Laputa): reads a bundled asset file. */
package com.jd.health.laputa.platform.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LaputaAssetsUtils {
    /** The bytes of assets/path, or null when it is missing or unreadable. */
    public static byte[] getAssertsFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
