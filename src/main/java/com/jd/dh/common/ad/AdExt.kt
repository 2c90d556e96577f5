/*
 * Starts a refresh of the cached ad from freshly fetched data. It bundles the ad now stored in
 * JdAdPersist with the new one into an Intent with adStep 2, then starts JDAdService to download
 * the new picture.
 */
package com.jd.dh.common.ad

import android.app.Activity
import android.content.Intent

import com.weltetia.jdma.common.utils.LogUtil

fun downLoadAd(activity: Activity, adBean: AdBean?) {
  adBean?.let {
    LogUtil.e("PortalActivity","获取到楼层数据  有广告数据，data:==${it.id}")
    startAdServiceNewData(activity, AdManager.getOldAd(), adBean)
  }
}

/**
 * 接口返回新的广告数据后 通过Service 去下载广告图
 */
fun startAdServiceNewData(
    activity: Activity,
    adBean: AdBean?,
    newAdBean: AdBean
) {
  val intent = Intent(activity, JDAdService::class.java)
  intent.putExtra("adBean", adBean)
  intent.putExtra("adStep", 2)
  intent.putExtra("ad_new_bean", newAdBean)
  LogUtil.e("PortalActivity", "isFinishing: ${activity.isFinishing}")
  // A finishing activity starts nothing, and a failure to start the service is logged and
  // swallowed.
  if (!activity.isFinishing) {
    try {
      JDAdService.startService(activity.applicationContext, intent)
    } catch (e: Exception) {
      LogUtil.e("PortalActivity", String.format("startService error %s", e.message ?: "错误"))
    }
  }
}
