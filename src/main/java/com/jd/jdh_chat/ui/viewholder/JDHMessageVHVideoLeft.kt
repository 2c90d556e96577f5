/*
 * Shows a received video message as a chat list item, with a cover image, a duration label and a
 * circular upload progress ring. initContentViews binds the three views, and setupContentView sets
 * the progress from the message's chat info before calling fillVideoMsg to load the cover. When
 * chatInfo "isVideoUrl" is false, the message url is treated as a key. That key is resolved on an
 * IO coroutine through the controller callback's cache and lookup methods, and the results are
 * applied on the main thread. Otherwise the cover loads straight from the local path or the url.
 * Tapping the bubble passes the video message to the controller's showBigMedia.
 */
package com.jd.jdh_chat.ui.viewholder

import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jd.dh.jdh_chat.R
import com.jd.dh.jdh_im.bean.VideoMessage
import com.jd.jdh_chat.ui.controller.JDHChatMessageController
import com.jd.jdh_chat.ui.entry.JDHChatMessage
import com.jd.jdh_chat.ui.widgets.CircleProgress
import com.jd.jdh_chat.util.JDHChatDeviceUtils
import com.jd.jdh_chat.util.JDHLogUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频item
 */
class JDHMessageVHVideoLeft(inflater: LayoutInflater, v: View,
                            messageController: JDHChatMessageController?) : JDHMessageVHBaseLeft(inflater, v, messageController) {

    var image: ImageView? = null
    var tvDuration: TextView? = null

    private var ivVideoProgress: CircleProgress? = null
    /**
     * Used only as the prefix of the log lines below.
     */
    var tag: String = "JDHMessageVHVideoRight"

    override fun getContentLayout(): Int {
        return R.layout.jdh_message_item_video_left
    }

    override fun setupContentView(contentView: View, chatMessage: JDHChatMessage?) {

        // The message id is stored on the image first so the coroutine in fillVideoMsg can later
        // check whether this recycled view still shows the same message.
        image?.setTag(R.id.jdh_chat_video_img_id, chatMessage?.baseMessage?.msgParam?.msgId)

        if (chatMessage != null && chatMessage.baseMessage is VideoMessage) {

            JDHLogUtils.getInstance().e("$tag>>> setupContentView state:${chatMessage.baseMessage.msgParam.state}")
            JDHLogUtils.getInstance().e("$tag>>> setupContentView state:${chatMessage.baseMessage.msgParam.tState}")
            try {
                // For example, "45" gives 45 and a missing entry falls back to "0", giving 0. A
                // non-numeric value such as "abc" throws on toInt and the catch sets the ring to
                // 0.
                val uploadMessage = chatMessage.baseMessage?.chatInfo?.get("uploadPercent")
                        ?: "0"
                val uploadPercent = uploadMessage.toString().toInt()
                ivVideoProgress?.setCurrent(uploadPercent)
            } catch (e: Exception) {
                ivVideoProgress?.setCurrent(0)
            }

            // The ring is shown only when tState equals 4, whatever the percent is.
            ivVideoProgress?.visibility = if (chatMessage.baseMessage.msgParam.tState == 4) View.VISIBLE else View.GONE

            fillVideoMsg(chatMessage)

        } else {
            // For a null or non-video message, fillVideoMsg is skipped and the progress ring is
            // hidden.
            ivVideoProgress?.visibility = View.GONE
        }
    }

    private fun fillVideoMsg(chatMessage: JDHChatMessage) {

        val isVideoUrl = chatMessage.baseMessage?.chatInfo?.get("isVideoUrl")
                ?: true
        // A missing entry defaults to true and takes the direct branch. toBoolean yields true only
        // for "true" in any letter case, so any other value takes the key branch.
        val isKeyVideo = isVideoUrl.toString().toBoolean()
        JDHLogUtils.getInstance().e("$tag>>> setupContentView isKeyVideo:$isKeyVideo")
        if (!isKeyVideo) {
            val videoKey = (chatMessage.baseMessage as VideoMessage).url
            JDHLogUtils.getInstance().e("$tag>>> setupContentView videoKey:$videoKey")
            try {

                // A new scope is made on each bind and nothing here cancels it, so the tag check
                // before rendering is what drops results for a view that now holds another
                // message.
                CoroutineScope(Dispatchers.IO).launch {

                    JDHLogUtils.getInstance().e("$tag>>> setupContentView isMain1:${Looper.getMainLooper() == Looper.myLooper()}")

                    // If a local file exists, it is shown at once as a preview (sizes 0) before
                    // the slower url lookup runs.
                    withContext(Dispatchers.Main) {

                        JDHLogUtils.getInstance().e("$tag>>> setupContentView isMain2:${Looper.getMainLooper() == Looper.myLooper()}")

                        val path = (chatMessage.baseMessage as VideoMessage).path
                        if (!TextUtils.isEmpty(path) && File(path).exists()) {
                            messageController?.loadImage(image, path, 0, 0, 0)

                        }

                    }

                    JDHLogUtils.getInstance().e("$tag>>> setupContentView isMain3:${Looper.getMainLooper() == Looper.myLooper()}")

                    //检查缓存
                    val videoRrlByKeyValidLongTime = messageController?.callBack?.isVideoRrlByKeyValidLongTime() ?: false
                    var videoUrl: String? = null
                    var firstImgUrl: String? = null
                    // Without long-lived key validity, every bind does a fresh getVideoRrlByKey
                    // lookup and reads the url and first image from the pair's second value.
                    if (!videoRrlByKeyValidLongTime) {
                        val videoInfo = messageController?.callBack?.getVideoRrlByKey(videoKey)
                        videoUrl = videoInfo?.second?.url

                        firstImgUrl = videoInfo?.second?.firstImgUrl
                    } else {

                        videoUrl = messageController?.callBack?.innerGetUrlByKey(videoKey, true)
                        firstImgUrl = messageController?.callBack?.getFirstImageFromKeyByCache(videoKey)
                        // 缓存中没有时重新获取并写入缓存
                        if (TextUtils.isEmpty(videoUrl)) {
                            val videoRrlByKey = messageController?.callBack?.getVideoRrlByKey(videoKey)
                            videoUrl = videoRrlByKey?.second?.url
                            firstImgUrl = videoRrlByKey?.second?.firstImgUrl
                            // The cache is written only when both the url and the first image are
                            // non-empty, so a partial result is looked up again next time.
                            if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(firstImgUrl)) {
                                messageController?.callBack?.innerSetUrlByKey(videoKey, videoRrlByKey?.second?.url, true)
                                messageController?.callBack?.setKeyForFirstImg(videoKey, firstImgUrl)
                            }
                        }
                    }

                    //解析文件时长
                    val duration = if ((chatMessage.baseMessage is VideoMessage)) (chatMessage.baseMessage as VideoMessage).duration else 0L
                    val localTime = messageController?.callBack?.formatVideoDuration(duration)

                    JDHLogUtils.getInstance().e("$tag>>> setupContentView timeStr:$localTime")

                    //渲染界面
                    withContext(Dispatchers.Main) {

                        val imageTag = image?.getTag(R.id.jdh_chat_video_img_id)
                        // The result is applied only if the image's tag still equals this
                        // message's id; a rebound view is left alone.
                        if (imageTag != null && imageTag == chatMessage.baseMessage?.msgParam?.msgId) {
                            messageController?.loadImage(image, videoUrl, firstImgUrl, JDHChatDeviceUtils.dip2px(120f), JDHChatDeviceUtils.dip2px(160f))
                            // "00:00" is used when there is no callback or the formatter returns
                            // null.
                            tvDuration?.text = localTime ?: "00:00"
                            tvDuration?.visibility = if (duration == 0L) View.GONE else View.VISIBLE
                        }

                    }

                }
                // This runs right after launch, before the coroutine finishes, and exceptions
                // thrown inside the launched block are not caught by this try.
                JDHLogUtils.getInstance().e("$tag>>> setupContentView end")
            } catch (e: Exception) {
                e.printStackTrace()
                JDHLogUtils.getInstance().e("$tag>>> msg:${e.message}")
            }

        } else {

            // On this branch the url is passed to loadImage as is, and the duration label is shown
            // even when the duration is 0.
            if (chatMessage.baseMessage is VideoMessage) {
                val videoMessage = chatMessage.baseMessage as VideoMessage
                val videoKey = videoMessage.url
                val path = videoMessage.path
                val duration = videoMessage.duration
                val thumbUrl = videoMessage.thumbUrl
                val localTime = messageController?.callBack?.formatVideoDuration(duration)
                if (!TextUtils.isEmpty(path) && File(path).exists()) {
                    messageController?.loadImage(image, path, thumbUrl, JDHChatDeviceUtils.dip2px(120f), JDHChatDeviceUtils.dip2px(160f))
                    tvDuration?.text = localTime ?: "00:00"
                } else {
                    messageController?.loadImage(image, videoKey, thumbUrl, JDHChatDeviceUtils.dip2px(120f), JDHChatDeviceUtils.dip2px(160f))
                    tvDuration?.text = localTime ?: "00:00"
                }
                tvDuration?.visibility = View.VISIBLE
            }

        }
    }

    override fun initContentViews(contentView: View) {
        image = contentView.findViewById(R.id.ivVideoCoverLeft)
        tvDuration = contentView.findViewById(R.id.tvDurationLeft)
        ivVideoProgress = contentView.findViewById(R.id.ivVideoProgressLeft)
    }

    override fun onContentViewClicked(message: JDHChatMessage) {
        // A click does nothing unless the message is a VideoMessage and a controller exists.
        if (message.baseMessage is VideoMessage && messageController != null) {
            val videoMsg = message.baseMessage as VideoMessage
            messageController?.showBigMedia(videoMsg)
        }
    }
}
