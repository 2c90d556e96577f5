/* Stand-in for the vendor hybrid SDK's performance reporting: holds the sender the app sets. */
package com.jd.libs.hybrid.base.util;

import java.util.HashMap;

public class PerfMtaUtils {
    private static CustomMtaSender sender;

    public static void setCustomMtaSender(CustomMtaSender value) {
        sender = value;
    }

    public interface CustomMtaSender {
        void onDownloaded(HashMap<String, String> data);

        void onConfigGot(HashMap<String, String> data);
    }
}
