/*
 * An abstract listener wraps subclass-supplied key/value storage with an expiry stamp and also
 * declares the permission and save-progress hooks. innerSetUrlByKey appends "~" and an absolute
 * expiry time in milliseconds, then calls setUrlByKey. innerGetUrlByKey reads the value back
 * through getUrlByKey and splits it on "~". It returns the plain URL only while the stamp lies in
 * the future; otherwise it calls clearCacheByKey. Images and videos use separate duration and
 * margin hooks, chosen by isVideo, and the save callbacks default to doing nothing.
 */
package com.jd.dh.picture_viewer.listener

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.jd.dh.picture_viewer.dialog.JDHSaveBottomDialog
import com.jd.dh.picture_viewer.util.LogUtils


/**
 * 管理实例缓存url数据以及控制返回的数据的错误数据的清除
 */
abstract class JDHPreViewListener {
    /**
     * Separator between URL and stamp; a URL that itself contains "~" splits into more than two
     * parts and is treated as malformed when read.
     */
    val symbol = "~"

    /**
     * 存入图片 Url ，实现 有效期
     *
     * @param key 唯一标识 key
     * @param url 数据
     */

    suspend fun innerSetUrlByKey(key: String?, url: String?, isVideo: Boolean = false) {

        // An empty or null key or url is only logged, and nothing is stored.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            LogUtils.e(
                "JDHPreViewListener innerSetUrlByKey",
                "null 暂时不存，key:$key, url>>$url"
            )
            return
        }
        val currentTime = System.currentTimeMillis()
        // Expiry is now plus cache time minus safety margin, so entries expire early. With now
        // 1_000_000, cache 3_600_000 and margin 600_000, validTime is 4_000_000. A margin larger
        // than the cache time yields a stamp that has already expired by the next read.
        val validTime =
            currentTime + (if (!isVideo) imgCacheUrlTime() else videoCacheUrlTime()) - if (!isVideo) ensureImageUrlCacheSafeTime() else ensureVideoUrlCacheSafeTime()
        // The stored value has the form "a.jpg~4000000".
        val urlNew = url + symbol + validTime
        LogUtils.e("JDHPreViewListener innerSetUrlByKey", "url>>${urlNew}")
        setUrlByKey(key, urlNew, isVideo)
    }


    /**
     * 获取图片 Url，实现 有效期
     *
     * @param key 唯一标识 key
     * @return 数据  可能为null
     */
    suspend fun innerGetUrlByKey(key: String?, isVideo: Boolean = false): String? {
        val originUrl = getUrlByKey(key, isVideo)

        LogUtils.e("JDHPreViewListener", "url>>${originUrl}")

        // A missing or empty entry clears the key and returns null.
        if (TextUtils.isEmpty(originUrl)) {
            LogUtils.e("JDHPreViewListener", "无效：url>>${originUrl}")
            clearCacheByKey(key, isVideo)
            return null
        }
        originUrl?.let {
            val urlDataList = it.split(symbol)
            if (urlDataList.size != 2) {
                LogUtils.e("JDHPreViewListener", "数据异常：url>>${originUrl}")
                clearCacheByKey(key, isVideo)
                return null
            }
            try {
                // A non-numeric stamp gives null, and the elvis falls back to currentTime. The
                // check becomes currentTime > currentTime, which is false, so the entry counts as
                // expired and is cleared.
                val validTime = urlDataList[1].toLongOrNull()
                val currentTime = System.currentTimeMillis()
                if ((validTime ?: currentTime) > currentTime) {
                    LogUtils.e(
                        "JDHPreViewListener",
                        "有效：validTime:$validTime ,currentTime:$currentTime url>>${originUrl}"
                    )
                    //有效
                    val url = urlDataList[0]
                    // A valid stamp with an empty URL part, such as "~4000000", returns null
                    // without clearing the key.
                    if (TextUtils.isEmpty(url)) {
                        LogUtils.e("JDHPreViewListener", "url is null：url>>${originUrl}")
                        return null
                    }
                    return url
                }
                LogUtils.e(
                    "JDHPreViewListener",
                    "过期：validTime：$validTime,currentTime:$currentTime,url>>$originUrl"
                )
                // The entry has expired, so it is cleared and the method falls through to return
                // null.
                clearCacheByKey(key, isVideo)
            } catch (e: Exception) {
                LogUtils.e("JDHPreViewListener", "数据异常：e:${e.message} url>>${originUrl}")
                // Any exception while checking also clears the key, and the method then returns
                // null.
                clearCacheByKey(key, isVideo)
            }
        }
        return null
    }

    /**
     * 获取图片 Url
     * @param key 唯一标识 key
     * @return 数据 可能为null
     */
    abstract suspend fun getUrlByKey(key: String?, isVideo: Boolean = false): String?

    /**
     * 存入图片 Url 数据
     *
     * @param key 唯一标识 key
     * @param url 数据
     */
    abstract suspend fun setUrlByKey(key: String?, url: String?, isVideo: Boolean = false)

    /**
     * 清除 缓存
     *
     * @param key 唯一标识 key
     */
    abstract suspend fun clearCacheByKey(key: String?, isVideo: Boolean = false)

    abstract suspend fun isImageRrlByKeyValidLongTime(): Boolean

    abstract suspend fun getImageRrlByKey(key: String?): Pair<Boolean, String?>

    abstract suspend fun ensureImageUrlCacheSafeTime(): Long

    abstract suspend fun imgCacheUrlTime(): Long

    abstract suspend fun getVideoRrlByKey(key: String?): Pair<Boolean, String?>

    abstract suspend fun isVideoRrlByKeyValidLongTime(): Boolean

    abstract suspend fun ensureVideoUrlCacheSafeTime(): Long

    abstract suspend fun videoCacheUrlTime(): Long

    /**
     * JDHSaveBottomDialog calls this when write permission is missing. After permission is
     * granted, fragment.saveToDcIm(url) runs the pending save.
     */
    abstract fun onRequestStoragePermission(
        component: ViewModelStoreOwner?,
        fragment: JDHSaveBottomDialog,
        url: String
    )

    open fun getDefaultDownLoadPathInDataDirection() = "preImg"


    /**
     * These save callbacks have empty bodies, so a subclass overrides only the ones it needs.
     */
    open fun onSaveStart(tag: String?, activity: FragmentActivity?) {

    }

    open fun onSaveProgress(tag: String?, current: Long?, total: Long?) {

    }

    open fun onSaveFail(tag: String?, msg: String?) {

    }

    open fun onSaveCancel(tag: String?) {

    }

    open fun onSaveSuccess(tag: String?, filePath: String?) {

    }

}
