/*
 * Fetches a splash-ad picture off the main thread, as the start intent's extras ask.
 * onStartCommand reads the cached ad, the step and the new ad. A new thread then either puts the
 * new ad through AdManager and downloads its picture, or downloads the cached ad's picture. The
 * service stops itself for this start id when that thread ends.
 */
package com.jd.dh.common.ad

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.weltetia.jdma.common.utils.LogUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads splash-ad pictures. "adStep" 1: the picture of the cached "adBean" is missing.
 * "adStep" 2: "ad_new_bean" came with the home page; it replaces the cached ad, and only the
 * pictures of the old and the new ad are kept.
 */
class JDAdService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val oldAd = intent?.getParcelableExtra<AdBean>("adBean")
        // A null intent or a missing extra counts as step 1, which only downloads the cached ad's
        // picture.
        val step = intent?.getIntExtra("adStep", 1) ?: 1
        val newAd = intent?.getParcelableExtra<AdBean>("ad_new_bean")
        Thread {
            try {
                if (step == 2 && newAd != null) {
                    // The old ad's show counts are cleared only when AdManager.isSameAd says the
                    // new ad differs from it.
                    if (oldAd == null || !AdManager.isSameAd(oldAd, newAd)) {
                        oldAd?.id?.let { AdManager.clearAdShowTimes(it) }
                    }
                    AdManager.putAd(newAd)
                    download(newAd)
                    AdManager.clearOldestAdPic(this, oldAd?.pictureUrl, newAd.pictureUrl)
                } else if (oldAd != null) {
                    download(oldAd)
                }
            } catch (e: Exception) {
                LogUtil.e("JDAdService", "download error ${e.message}")
            }
            // Runs after the catch as well, so a download that throws still stops the service for
            // this start.
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }

    private fun download(ad: AdBean) {
        val url = ad.pictureUrl
        if (url.isNullOrEmpty() || AdManager.isAdPicExist(this, ad)) return
        val target = File(AdManager.getAdDir(this), AdManager.getMd5FileNameByUrl(url))
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) return
            // The copy goes to a .part file and is renamed only once it completes, so the target
            // name is given only to a whole download.
            val part = File(target.path + ".part")
            part.outputStream().use { body.byteStream().copyTo(it) }
            part.renameTo(target)
        }
    }

    companion object {
        @JvmStatic
        fun startService(context: Context, intent: Intent) {
            context.startService(intent)
        }
    }
}
