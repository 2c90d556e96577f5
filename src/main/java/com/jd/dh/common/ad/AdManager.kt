/*
 * Keeps the single cached ad and its per-day show counts in JdAdPersist, and its pictures in a
 * private directory. The ad is stored as Gson JSON under the key "ad". Show counts are a separate
 * AdShowCountBean JSON stored under the ad's id, keyed by the millis of local midnight.
 * getAdShowState, isAdPicExist and isAdCurrentDayShowOverCount each test one condition for showing
 * the cached ad, and upDayShowTime records a show. Picture files are named by getMd5FileNameByUrl,
 * so lookup and cleanup depend on it mapping a URL the same way each time.
 */
package com.jd.dh.common.ad

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.weltetia.jdma.common.utils.LogUtil

import java.io.File
import java.util.Calendar

class AdManager {

    /**
     * Outcomes of checking the cache, each narrowing the previous one: time window first, then
     * picture presence, then today's show count.
     */
    enum class AdCacheState {
        NO_CACHE,                         // 没有广告缓存
        CACHE_EXPIRED,                    // 有广告缓存 但是广告已经过期了
        CACHE_NO_START,                   // 有广告缓存 但是广告但不满足开始展示时间
        CACHE_NO_EXPIRED,                 // 有广告缓存 广告数据 新鲜的 满足开始 未过期（有效的）
        CACHE_NO_EXPIRED_PIC_EXIST,       // 有广告缓存 广告数据 新鲜的 满足开始 未过期（有效的） 图片资源存在
        CACHE_NO_EXPIRED_PIC_NO_EXIST,    // 有广告缓存 广告数据 新鲜的 满足开始 未过期（有效的） 图片资源不存在
        CACHE_NO_EXPIRED_PIC_EXIST_TIMES_IN,        // 有广告缓存 广告数据 新鲜的 满足开始 未过期（有效的） 图片资源存在 展示次数 未超出
        CACHE_NO_EXPIRED_PIC_EXIST_TIMES_OUT;       // 有广告缓存 广告数据 新鲜的 满足开始 未过期（有效的） 图片资源存在 展示次数 超出
    }

    companion object {

        // 是否存在旧的广告数据
        fun hasOldAd(oldDataBean: AdBean?): Boolean {
            // Only the id decides, so an ad with a null id counts as absent.
            return oldDataBean?.id != null
        }

        // 沙盒中获取广告数据
        fun getOldAd(): AdBean? {
            val json = JdAdPersist.getString("ad", "")
            var adBean: AdBean? = null
            try {
                // A parse failure is logged and yields null, the same as having no stored ad.
                adBean = Gson().fromJson(json, AdBean::class.java)
            } catch (e: Exception) {
                LogUtil.e("PortalActivity", "getOldAd 解析异常")
            }
            return adBean
        }

        // 保存广告数据
        fun putAd(adBean: AdBean) {
            JdAdPersist.putString("ad", Gson().toJson(adBean))
        }

        /**
         * 获取广告展示的状态值
         * 1：还没有满足展示开始时间
         * 2：可展示
         * 3：已过时
         */
        fun getAdShowState(adBean: AdBean): Int {
            // A missing start counts as 0 (already started) and a missing end as 0 (already over).
            // Example: start 1000, end 5000, now 3000 gives 2; now 5000 still gives 2 because the
            // end is inclusive; now 6000 gives 3.
            var state = 3
            val currentTimeMillis = System.currentTimeMillis()
            LogUtil.e("PortalActivity", "start: ${adBean.materialStartTime} current: $currentTimeMillis , end  ${adBean.materialEndTime}")
            if((adBean.materialStartTime ?: 0) > currentTimeMillis) {
                // 未满足展示时间
                return 1
            } else if((adBean.materialEndTime ?: 0) >= currentTimeMillis) {
                // 可显示
                state = 2
            } else {
                // 已经过时
                state = 3
            }
            return state
        }

        /**
         * 是同一个广告ID
         * true 是  false 不是
         */
        fun isSameAd(oldAd: AdBean, newAd: AdBean): Boolean {
            return oldAd.id == newAd.id
        }

        /**
         * 是否是相同的广告图片
         * true  相同  false 不同
         */
        fun isSameAdSamePic(oldPic: String?, newPic: String?): Boolean {
            // Two null URLs do not count as the same picture; a non-null new URL must equal the
            // old one exactly.
            return  if(newPic != null && TextUtils.equals(oldPic, newPic)) {
                true
            } else {
                false
            }
        }

        // 判断当前广告是否当天展示已经超过配置次数
        fun isAdCurrentDayShowOverCount(adBean: AdBean): Boolean {
            val calendar = getCurrentDayCalendar()
            LogUtil.e("PortalActivity", "广告缓存期间内 广告展示的当天时间:  ${calendar.timeInMillis}")
            val json = JdAdPersist.getString(adBean.id.toString(), "")
            var adShowCountBean: AdShowCountBean? = null
            try {
                adShowCountBean = Gson().fromJson(json, AdShowCountBean::class.java)
            } catch (e: Exception) {
                // An unreadable record is deleted, and the ad is then treated as not shown today.
                clearAdShowTimes(adBean.id ?: "")
            }
            adShowCountBean?.id?.let {
                // 已经有广告 这个广告 可能之前缓存过广告展示次数
                LogUtil.e("PortalActivity",  "广告次数缓存存在${adBean.id}" + ", 广告展示的次数:  ${adShowCountBean.showTimes[calendar.timeInMillis]} 广告限制次数:${adBean.showNum}")
                // Only today's entry counts. Example: limit 2 with today's count 2 gives true, and
                // count 1 gives false; a missing entry for today counts as 0.
                return (adShowCountBean.showTimes[calendar.timeInMillis] ?: 0) >= adBean.showNum ?: DEFAULT_SHOW_NUM
            } ?: kotlin.run {
                // 默认没有展示过  一次都没有展示的 限制次数 为 0 次 则说明这个广告不需要展示！！！
                LogUtil.e("PortalActivity",  "广告次数缓存不存在 " + "广告展示的次数:  0")
                // Elvis binds tighter than <=, so this reads (showNum ?: 1) <= 0. With no record,
                // only a configured limit of 0 or less blocks the ad.
                return adBean.showNum ?: DEFAULT_SHOW_NUM <= 0
            }
        }

        // 更新广告 当天的展示次数
        fun upDayShowTime(id: String) {
            val calendar = getCurrentDayCalendar()
            val json = JdAdPersist.getString(id.toString(), "")
            var adShowCountBean: AdShowCountBean? = null
            try {
                adShowCountBean = Gson().fromJson(json, AdShowCountBean::class.java)
            } catch (e: Exception) {
                clearAdShowTimes(id)
            }
            // A missing or unreadable record, or one without today's key, is replaced through
            // addFirstCurrentDayShow.
            adShowCountBean?.let {
                if (adShowCountBean.showTimes.containsKey(calendar.timeInMillis)) {
                    // 已经存储过 这一天的展示次数
                    adShowCountBean.showTimes.put(calendar.timeInMillis, (adShowCountBean.showTimes[calendar.timeInMillis] ?: 0) + 1)
                    JdAdPersist.putString(id.toString(), Gson().toJson(adShowCountBean))
                    LogUtil.e("PortalActivity",  "更新广告展示次数 :  ${adShowCountBean.showTimes[calendar.timeInMillis]}")
                } else {
                    // 这一天还未存储过 这一天的展示次数 因此 在原基础存储这一天到次数列表中 并赋值存储
                    addFirstCurrentDayShow(calendar, id)
                }
            } ?: kotlin.run {
                // 这个广告缓存不存在新建
                addFirstCurrentDayShow(calendar, id)
            }
        }

        /**
         * Writes a new record holding only today's count of 1, so entries for earlier days are
         * dropped from storage.
         */
        private fun addFirstCurrentDayShow(calendar: Calendar, id: String) {
            val map = mutableMapOf<Long, Int>()
            map[calendar.timeInMillis] = 1
            val create = AdShowCountBean(id, map)
            JdAdPersist.putString(id.toString(), Gson().toJson(create))
            LogUtil.e("PortalActivity",  "更新广告展示次数 :  ${create.showTimes[calendar.timeInMillis]}")
        }

        /**
         * Today's local midnight; its millis are the day key shared by the count check and the
         * update, which agree only because both use this.
         */
        private fun getCurrentDayCalendar(): Calendar {
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeZone = calendar.timeZone
            calendar.timeInMillis = System.currentTimeMillis()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar
        }

        fun clearAdShowTimes(id: String) {
            JdAdPersist.remove(id)
        }

        fun clearAd(id: String) {
            // The stored ad is removed only when its id matches, while the show-count record for
            // id is cleared either way.
            getOldAd()?.let { adBean ->
                adBean.let {
                    val targetAdBean = it.takeIf {
                        TextUtils.equals(adBean.id, id)
                    }
                    targetAdBean?.run {
                        JdAdPersist.remove("ad")
                    }
                }
            }
            clearAdShowTimes(id)
        }

        fun clearOldestAdPic(context: Context, oldUrl: String?, newUrl: String?) {
            // 只保留这两个url对应的广告图片
            val adPicUrl = oldUrl ?: ""
            val pictureUrl = newUrl ?: ""
            val adDir = getAdDir(context)
            val files = if (adDir.isDirectory) {
                adDir.listFiles()
            } else {
                arrayOf()
            }
            // The safe call covers listFiles returning null; names are compared using the same
            // getMd5FileNameByUrl mapping.
            files?.filter {
                it.name != getMd5FileNameByUrl(adPicUrl) && it.name != getMd5FileNameByUrl(pictureUrl)
            }?.forEach {
                it.delete()
            }
        }

        fun isAdPicExist(context: Context, adBean: AdBean): Boolean {
            val adDir = getAdDir(context)
            // A null or empty URL means no picture; otherwise the file must exist and be a regular
            // file rather than a directory.
            return if (adBean.pictureUrl != null && adBean.pictureUrl != "") {
                val pictureUrl = adBean.pictureUrl
                val md5FileNameByUrl = getMd5FileNameByUrl(pictureUrl!!)
                val file = File(adDir, md5FileNameByUrl)
                return file.exists() && file.isFile
            } else {
                false
            }
        }

        fun getAdPicFile(context: Context, adBean: AdBean): File {
            val adDir = getAdDir(context)
            // A null URL falls back to the name empty.jpg, so a File is always returned and
            // callers must still check that it exists.
            val pictureUrl = adBean.pictureUrl ?: "empty.jpg"
            val md5FileNameByUrl = getMd5FileNameByUrl(pictureUrl)
            return File(adDir, md5FileNameByUrl)
        }

        fun getAdDir(context: Context): File {
            return context.getDir("adPicFile", Context.MODE_PRIVATE)
        }

        // 以 url 中的文件名作为本地文件名
        fun getMd5FileNameByUrl(url: String): String {
            // Returns the URL's last path segment unchanged, e.g. x/y/a.jpg gives a.jpg.
            return getFileName(url)
        }

        private fun getFileSuffixByUrl(url: String): String {
            val nameUrl = getFileName(url)
            val index = nameUrl.lastIndexOf(".")
            // Returns everything from the last dot, e.g. a.jpg gives .jpg; a name with no dot or
            // ending in a dot is returned whole.
            return if(index in 0 until nameUrl.length-1) {
                nameUrl.substring(index)
            } else {
                nameUrl
            }
        }

        private fun getFileName(url: String): String {
            val index = url.lastIndexOf("/")
            // lastIndexOf gives -1 when there is no slash, so the whole string is returned; a
            // trailing slash yields an empty name.
            return if(index in 0 until url.length) {
                url.substring(index + 1)
            } else {
                url
            }
        }

    }

}
