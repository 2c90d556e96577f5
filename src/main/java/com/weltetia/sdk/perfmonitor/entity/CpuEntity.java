/*
 * Collects CPU rate samples passed to setData, keeping the first sample, the highest sample with
 * its time, and a running sum and count. toString turns these into a JSON string with start, an
 * optional max and avg, and the milliseconds elapsed since the first sample.
 */
package com.weltetia.sdk.perfmonitor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuEntity {
    private long firstReadTime;
    private int readTimes; // 统计次数，和cpuCount结合计算平时
    private int cpuCount;

    // 首次取值
    private int firstCpu;

    // 最高cpu时取值
    private int maxCpu;
    private long maxReadTime; //最高cpu 值发生时间点

    /**
     * This is an exclusive upper bound: max and avg are emitted only when they lie strictly
     * between 0 and this value.
     */
    private static int MAX_CPU = 1000;

    public CpuEntity() {

    }

    public void setData(int cpmRate) {
        long currentTime = System.currentTimeMillis();
        readTimes++;
        cpuCount += cpmRate;

        // 第一次
        if (firstReadTime == 0) {
            // A firstReadTime of 0 means no sample has been taken yet, so the first call fixes the
            // start time and value.
            firstReadTime = currentTime;
            firstCpu = cpmRate;
        }

        // 取最大值
        if (cpmRate >= maxCpu) {
            // Because the test is >=, a later sample equal to the peak moves maxReadTime to the
            // newer time.
            maxCpu = cpmRate;
            maxReadTime = currentTime;
        }
    }

    @Override
    public String toString() {
        JSONObject ret = new JSONObject();
        try {
            // 首次信息
            JSONObject cpuStart = new JSONObject();
            cpuStart.put("ts", firstReadTime);
            cpuStart.put("value", firstCpu);
            ret.put("start", cpuStart);

            // 采集最大值
            if (maxCpu > 0 && maxCpu < MAX_CPU) {
                JSONObject cpuPeak = new JSONObject();
                cpuPeak.put("ts", maxReadTime);
                cpuPeak.put("value", maxCpu);
                ret.put("max", cpuPeak);
            }

            // 平均值
            if (readTimes > 0 && cpuCount > 0) {
                // Integer division truncates, so samples 30, 40 and 41 give cpuCount 111 over
                // readTimes 3, which is an avg of 37.
                int cpuAvg  = cpuCount / readTimes;
                if (cpuAvg > 0 && cpuAvg < MAX_CPU) {
                    JSONObject cpuAvg_ = new JSONObject();
                    cpuAvg_.put("value", cpuAvg);
                    ret.put("avg", cpuAvg_);
                }
            }

            // 采集总时长
            long monitorTimes = System.currentTimeMillis() - firstReadTime;
            ret.put("duration", monitorTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

}
