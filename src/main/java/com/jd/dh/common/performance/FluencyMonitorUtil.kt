/*
 * Wraps the LTManager launch-timing singleton. init stamps the app start time and initializes the
 * manager. The other methods pass page/action timing marks, a redundancy time and a banner end to
 * LTManager.getInstance().
 */
package com.jd.dh.common.performance

import android.app.Application
import android.os.SystemClock
import com.weltetia.sdk.perfmonitor.launch.AppStartUtil
import com.weltetia.sdk.perfmonitor.launch.LTManager

object FluencyMonitorUtil {

    /**
     * 记录启动时间戳并初始化启动耗时监控
     */
    @JvmStatic
    fun init(application: Application) {
        // Set before LTManager.init runs. elapsedRealtime counts from boot and keeps counting in
        // deep sleep, so wall-clock changes do not skew it.
        AppStartUtil.sStartAppTimeStamp = SystemClock.elapsedRealtime()
        LTManager.init(true, application)
    }

    @JvmStatic
    fun onTimeStart(page: String, action: String) {
        LTManager.getInstance().onTimeStart(page, action)
    }

    @JvmStatic
    fun onTimeEnd(page: String, action: String) {
        LTManager.getInstance().onTimeEnd(page, action)
    }

    @JvmStatic
    fun setRedundancyTime(redundancyTime: Long) {
        LTManager.getInstance().setRedundancyTime(redundancyTime)
    }

    fun onBannerEnd(url: String) {
        LTManager.getInstance().onBannerEnd(url)
        LTManager.getInstance().launchToHome()
    }
}
