/* Stand-in for the vendor security SDK's set-up: keeps the data and flags it was started with. */
package com.jd.stat.security;

import android.content.Context;

public class SecurityInit {
    private static TrackBaseData data;
    private static boolean[] flags;
    private static int initCount;

    public static synchronized void init(Context context, TrackBaseData trackBaseData, boolean flag1, boolean flag2) {
        data = trackBaseData;
        flags = new boolean[]{flag1, flag2};
        initCount++;
    }

    public static synchronized TrackBaseData getData() {
        return data;
    }

    public static synchronized boolean[] getFlags() {
        return flags;
    }

    public static synchronized int getInitCount() {
        return initCount;
    }
}
