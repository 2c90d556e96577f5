/* Stand-in for the vendor analytics SDK (JDMA page hooks): records resumed pages and the page now shown. */
package com.weltetia.jdma;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JDMaInterface {
    private static final List<String> resumed = Collections.synchronizedList(new ArrayList<>());
    private static volatile String current;

    public static void onResume(Context context) {
        current = context.getClass().getName();
        resumed.add(current);
    }

    public static void onPause() {
        current = null;
    }

    public static List<String> getResumedPages() {
        return resumed;
    }

    /** The page resumed and not yet paused, or null. */
    public static String getCurrentPage() {
        return current;
    }
}
