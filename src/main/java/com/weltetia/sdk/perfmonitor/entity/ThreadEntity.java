/*
 * Tracks the largest thread set seen across setData calls, recording its size, when it was sampled
 * and the thread names. toString reports that peak and the milliseconds elapsed since the first
 * sample as a JSON string.
 */
package com.weltetia.sdk.perfmonitor.entity;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadEntity {
    private long firstReadTime;

    private int maxThreadNumber;
    private JSONArray maxThreadName;
    private long maxReadTime; // 最高线程值发生时间点

    public ThreadEntity() {

    }

    /**
     * threadSet is dereferenced for its size, so it must not be null here, even though
     * getAllThreadName accepts null.
     */
    public void setData(Set<Thread> threadSet) {
        long currentTime = System.currentTimeMillis();
        if (firstReadTime == 0) {
            firstReadTime = currentTime;
        }
        int curCount = threadSet.size();
        // 取最大值
        if (curCount >= maxThreadNumber) {
            // maxThreadNumber starts at 0, so the first call always records. With >=, a tie
            // refreshes the name list and timestamp to the latest snapshot.
            maxThreadName = getAllThreadName(threadSet);
            maxReadTime = currentTime;
            maxThreadNumber = curCount;
        }
    }

    @Override
    public String toString() {
        JSONObject ret = new JSONObject();
        try {
            // 最大值
            JSONObject threadMax = new JSONObject();
            threadMax.put("ts", maxReadTime);
            threadMax.put("value", maxThreadNumber);
            // This is null until setData has run, so the threads key is left out before any
            // sample.
            if (maxThreadName != null) {
                threadMax.put("threads", maxThreadName);
            }
            ret.put("max", threadMax);
            // 采集总时长
            long monitorTimes = System.currentTimeMillis() - firstReadTime;
            ret.put("duration", monitorTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 获取JSONArray包含所有thread名字（跳过以"Thread-"开头的名字）
     */
    private static JSONArray getAllThreadName(Set<Thread> threadSet) {
        JSONArray threadArray = new JSONArray();
        if (threadSet != null) {
            for (Thread t : threadSet) {
                // Names starting with "Thread-" are dropped, so the array can be shorter than
                // value. For example, 5 threads including Thread-0 and Thread-1 give a value of 5
                // but only 3 names.
                if (t != null && t.getName() != null && !t.getName().startsWith("Thread-"))
                    threadArray.put(t.getName());
            }
        }
        return threadArray;
    }
}
