/*
 * Declares the hooks a chat message list calls for formatting, clicks, media display and view
 * holder creation, plus a key-to-URL cache with expiry. Implementers supply the storage
 * (setUrlByKeyToCache, getUrlByKeyFromCache, clearCacheByKey) and the lifetimes. The two default
 * methods wrap that storage. innerSetUrlByKey appends the shared symbol and an expiry timestamp
 * before storing. innerGetUrlByKey splits the value back, returns the URL only while the timestamp
 * lies in the future, and clears the entry otherwise.
 */
package com.jd.jdh_chat.ui.callback

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jd.dh.jdh_im.bean.BaseMessage
import com.jd.dh.uichat_list.adapter.holder.JDHBaseChatMessageViewHolder
import com.jd.jdh_chat.bean.KeyForInfoBean
import com.jd.jdh_chat.contact.entry.JDHMemberInfo
import com.jd.jdh_chat.ui.controller.JDHChatMessageController
import com.jd.jdh_chat.ui.entry.JDHChatMessage
import jd.jszt.jimcommonsdk.log.defaultimpl.LogUtils
import kotlin.Pair

interface JDHMessageCallback {

    fun formatMessageRiskTip(chatMessage: JDHChatMessage): CharSequence?

    fun formatMessageType(chatMessage: JDHChatMessage)

    fun formatVideoDuration(time: Long): String

    fun onHeaderClicked(chatMessage: JDHChatMessage, memberInfo: JDHMemberInfo)

    fun showBigMedia(baseMessage: BaseMessage)

    fun onBigImageShowOrHide(isShow: Boolean, bgColor: Int)

    fun getMessageViewHolder(inflater: LayoutInflater, parent: ViewGroup, messageType: Int, messageController: JDHChatMessageController): JDHBaseChatMessageViewHolder?

    fun onVoiceMessageClick()

    suspend fun imgCacheUrlTime(): Long

    suspend fun videoCacheUrlTime(): Long

    suspend fun ensureImageUrlCacheSafeTime(): Long

    suspend fun ensureVideoUrlCacheSafeTime(): Long

    suspend fun clearCacheByKey(key: String, isVideo: Boolean = false)

    suspend fun getVideoRrlByKey(key: String): Pair<Boolean, KeyForInfoBean?>

    suspend fun getImageRrlByKey(key: String): Pair<Boolean, String?>

    suspend fun getFirstImageFromKeyByCache(key: String): String?

    suspend fun setKeyForFirstImg(key: String, firstImgUrl: String?)


    suspend fun isImageRrlByKeyValidLongTime(): Boolean

    suspend fun isVideoRrlByKeyValidLongTime(): Boolean

    suspend fun setUrlByKeyToCache(key: String, url: String, isVideo: Boolean = false)

    suspend fun getUrlByKeyFromCache(key: String, isVideo: Boolean = false): String?


    // Cached value format: url + symbol + expiry time in milliseconds
    suspend fun innerSetUrlByKey(key: String?, url: String?, isVideo: Boolean = false) {
        // An empty key or URL is logged and not stored, so a later read finds nothing.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            LogUtils.e(
                    "JDHMessageCallback innerSetUrlByKey",
                    "null 暂时不存,key:$key, url>>$url"
            )
            return
        }

        val currentTime = System.currentTimeMillis()

        // Image and video use separate lifetime and margin hooks, chosen by isVideo.
        val timeFromCallback: Long = if (!isVideo) imgCacheUrlTime() else videoCacheUrlTime()
        val timeFromInner: Long = if (!isVideo) ensureImageUrlCacheSafeTime() else ensureVideoUrlCacheSafeTime()

        // The margin shortens the lifetime: at time 1,000,000 with lifetime 600,000 and margin
        // 60,000, the entry expires at 1,540,000.
        val validTime: Long = currentTime + timeFromCallback - timeFromInner

        // For example "img" becomes "img~1540000". innerGetUrlByKey expects exactly one separator,
        // so a URL that already contains the symbol is read back as malformed.
        val urlFinal = url + symbol + validTime

        LogUtils.e(
                "JDHMessageCallback innerSetUrlByKey",
                "url>>$urlFinal"
        )

        setUrlByKeyToCache(key!!, urlFinal, isVideo)

    }

    suspend fun innerGetUrlByKey(key: String?, isVideo: Boolean = false): String? {

        // key is forced non-null here, so a null key throws before any lookup.
        val url = getUrlByKeyFromCache(key!!, isVideo)

        LogUtils.e(
                "JDHMessageCallback",
                "url>>$url"
        )

        if (TextUtils.isEmpty(url)) {
            LogUtils.e(
                    "JDHMessageCallback",
                    "无效：url>>$url"
            )

            // An empty read also clears the key in storage.
            clearCacheByKey(key!!,isVideo)

            return null
        }

        // More or fewer than one separator gives a size other than 2 and falls through to
        // clearing.
        val split = url!!.split(symbol)

        if (split.size == 2) {
            try {
                val validTime = split[1].toLongOrNull()

                val currentTime = System.currentTimeMillis()

                // A non-numeric timestamp gives null, which falls back to the current time and is
                // therefore treated as expired.
                if ((validTime ?: currentTime) > currentTime) {

                    LogUtils.e(
                            "JDHMessageCallback",
                            "有效：validTime:$validTime ,currentTime:$currentTime url>>$url"
                    )

                    val urlFinal = split[0]
                    // A stored value that starts with the separator yields an empty URL, which is
                    // returned as null without clearing.
                    if (TextUtils.isEmpty(urlFinal)) {
                        LogUtils.e(
                                "JDHMessageCallback",
                                "url is null：url>>$url"
                        )
                        return null
                    }


                    return urlFinal
                } else {
                    LogUtils.e(
                            "JDHMessageCallback",
                            "过期：validTime：$validTime,currentTime:$currentTime,url>>$url"
                    )
                    clearCacheByKey(key, isVideo)
                    return null
                }
            } catch (e: Exception) {
                LogUtils.e(
                        "JDHMessageCallback",
                        "数据异常：e:" + e.message + " url>>" + url
                )

            }
        } else {
            LogUtils.e("JDHMessageCallback", "数据异常：url>>$url")
        }

        // Reached for malformed values or exceptions; the entry is removed so the next read
        // misses.
        clearCacheByKey(key!!,isVideo)

        return null
    }
}

/**
 * Separator shared by the write and read paths; changing it breaks reading values already stored.
 */
val symbol = "~"
