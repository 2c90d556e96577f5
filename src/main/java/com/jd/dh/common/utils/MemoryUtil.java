/*
 * Reads memory figures from ActivityManager and from /proc/meminfo, taking a fresh reading on each
 * call. Units differ: the heap size is in bytes, while available and total memory are in kB.
 */
package com.jd.dh.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {

    private static String TAG = MemoryUtil.class.getSimpleName();

    public static int getHeapSize(Context context) {

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        final int memClass = activityManager.getMemoryClass();

        // getMemoryClass is in megabytes, so 256 becomes 268,435,456 bytes. The int result only
        // fits while the class stays below 2048.
        return memClass * 1024 * 1024;

    }

    //剩余内存
    public static long getAvailableMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; dividing by 1024 gives kB.
        return mi.availMem / 1024;
    }

    /**内存是否处于低水平*/
    public static boolean isLowMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        return outInfo.lowMemory;
    }

    //总内存
    public static long getTotalMem() {
        long mTotal;
        // /proc/meminfo读出的内核信息进行解释
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            // Only the first line is read, which in /proc/meminfo is normally the MemTotal entry.
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // beginIndex
        int begin = content.indexOf(':');
        // endIndex
        int end = content.indexOf('k');
        // 截取字符串信息

        content = content.substring(begin + 1, end).trim();
        // For "MemTotal:  3867648 kB", the text between ':' and the first 'k' trims to "3867648",
        // returned as kB. A value above Integer.MAX_VALUE makes parseInt throw.
        mTotal = Integer.parseInt(content);
        return mTotal;
    }
}
