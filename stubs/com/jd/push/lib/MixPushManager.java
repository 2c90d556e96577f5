/* Stand-in for the vendor push SDK: records the pages it was told were resumed (no push service). */
package com.jd.push.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MixPushManager {
    private static final List<String> resumed = Collections.synchronizedList(new ArrayList<>());

    public static void onResume(Context context) {
        resumed.add(context.getClass().getName());
    }

    public static List<String> getResumedPages() {
        return resumed;
    }
}
