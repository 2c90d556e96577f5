/*
 * Renders an outgoing video message in a chat list, binding a cover image, a duration label, an
 * upload progress ring and a state icon, and turning the send state into a cancel or retry button.
 * initContentViews looks up the views in the layout named by getContentLayout, and
 * setupContentView and setStatus fill them for one message. setupContentView tags the cover with
 * the message's msgId. fillVideoMsg may resolve cover URLs on an IO coroutine, and it checks that
 * tag before writing results on the main thread, so a view reused for another message is not
 * overwritten. The popup menu offers revoke only inside a time window.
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
import com.jd.jdh_chat.bean.KeyForInfoBean
import com.jd.jdh_chat.load.upload.JDHUploadUtil
import com.jd.jdh_chat.ui.controller.JDHChatMessageController
import com.jd.jdh_chat.ui.entry.JDHChatMessage
import com.jd.jdh_chat.ui.entry.JDHPopupMenuItem
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper
import com.jd.jdh_chat.ui.style.JDHMessageRiskStyle
import com.jd.jdh_chat.ui.widgets.CircleProgress
import com.jd.jdh_chat.util.JDHChatDateTimeUtils
import com.jd.jdh_chat.util.JDHChatDeviceUtils
import com.jd.jdh_chat.util.JDHLogUtils

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every view field is null until initContentViews assigns it, which is why the rest of the class
 * reaches them through safe calls.
 */
class JDHMessageVHVideoRight(inflater: LayoutInflater, v: View, messageController: JDHChatMessageController) :
        JDHMessageVHBaseRight(inflater, v, messageController) {
    var image: ImageView? = null
    var tvDuration: TextView? = null
    private var ivVideoProgressRight: CircleProgress? = null
    private var ivVideoState: ImageView? = null
    /**
     * Prefix put in front of every log line this holder writes.
     */
    var tag = "JDHMessageVHVideoRight"
    override fun getContentLayout(): Int {
        return R.layout.jdh_message_item_video_right
    }

    /**
     * The selection box is always hidden, and the generic progress view ends up invisible in every
     * branch. The fail view is the only state indicator this method sets.
     */
    override fun setStatus() {
        checkBox.visibility = View.GONE
        if (chatMessage != null) { // state 3: uploading, state 5: send failed
            if (chatMessage!!.baseMessage.msgParam.state == 3) {
                progress.visibility = View.INVISIBLE
            } else {
                progress.visibility = View.INVISIBLE
            }
            if (chatMessage!!.baseMessage.msgParam.state == 5) {
                fail.visibility = View.VISIBLE
            } else {
                fail.visibility = View.INVISIBLE
            }
            // This block decides the fail view's final look, overriding the visibility set just
            // above. State 3 shows it with the cancel drawable, state 5 with the failed drawable,
            // and any other state hides it.
            if (chatMessage!!.baseMessage.msgParam.state == 3
                    && chatMessage!!.baseMessage.msgParam.state != 5
            ) {
                fail.visibility = View.VISIBLE
                fail.setImageResource(R.drawable.jdh_message_item_video_cancel)
            } else if (chatMessage!!.baseMessage.msgParam.state == 5) {
                fail.visibility = View.VISIBLE
                fail.setImageResource(R.drawable.jdh_message_item_video_failed)
            } else {
                fail.visibility = View.INVISIBLE
                progress.visibility = View.INVISIBLE
            }
            // The risk tip appears only when showRiskTip() is true and the controller's config
            // supplies both a style and formatted text. If either is missing, the tip layout is
            // hidden.
            if (showRiskTip()) {
                var riskStyle: JDHMessageRiskStyle? = null
                var riskTips: CharSequence? = null
                if (messageController != null) {
                    if (messageController.messageConfig != null) {
                        riskStyle = messageController.messageConfig.messageRiskStyle
                        riskTips = messageController.formatMessageRiskTip(chatMessage)
                    }
                }
                if (riskStyle != null && riskTips != null) {
                    tipLayout.visibility = View.VISIBLE
                    JDHMessageItemHelper.resetTipText(tipText, riskTips, riskStyle)
                } else {
                    tipLayout.visibility = View.GONE
                }
            } else {
                tipLayout.visibility = View.GONE
            }
        } else {
            // With no message bound, all indicators are cleared so a recycled view shows nothing
            // left over from its previous message.
            progress.visibility = View.INVISIBLE
            fail.visibility = View.INVISIBLE
            tipLayout.visibility = View.GONE
        }
    }

    override fun setOnClickListener() {
        super.setOnClickListener()
        // A single button serves two actions: in state 3 the click cancels the upload, and in any
        // other state it hides the input and asks the controller to resend.
        fail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val uploading = chatMessage!!.baseMessage.msgParam.state == 3 && chatMessage!!.baseMessage.msgParam.state != 5
                if (chatMessage != null && uploading) {
                    if (chatMessage!!.baseMessage?.msgParam != null) {
                        if (!TextUtils.isEmpty(chatMessage!!.baseMessage?.msgParam?.msgId)) {
                            // The upload is cancelled by the msgParam msgId, and only when that id
                            // is non-empty.
                            JDHUploadUtil.cancelUpload(chatMessage!!.baseMessage.msgParam.msgId)
                            JDHLogUtils.getInstance().e("===>>> uploading..." + chatMessage!!.msgId)
                        }
                    }
                    // Returning here stops a cancel click from also going on to the resend branch
                    // below.
                    return
                }
                if (messageController != null) messageController!!.hideInput()
                if (chatMessage != null) {
                    if (chatMessage!!.baseMessage != null) {
                        if (messageController != null) {
                            //resend
                            messageController!!.resendMessage(chatMessage!!.baseMessage)
                        }
                    }
                }
            }
        })
    }

    override fun setupContentView(contentView: View, chatMessage: JDHChatMessage?) {
        if (image != null) {
            // The tag is written before any other work, even when the message is null. Any
            // coroutine still pending from an earlier bind will then see a mismatch and skip its
            // update.
            image!!.setTag(R.id.jdh_chat_video_img_id, chatMessage?.baseMessage?.msgParam?.msgId)
        }
        if (chatMessage != null) {
            if (chatMessage.baseMessage is VideoMessage) {
                JDHLogUtils.getInstance().e("$tag>>> setupContentView state:${chatMessage.baseMessage.msgParam.state}")
                JDHLogUtils.getInstance().e("$tag>>> setupContentView state:${chatMessage.baseMessage.msgParam.tState}")
                if (null != ivVideoProgressRight) {
                    try {
                        // uploadPercent is read from chatInfo as a string, and a missing value
                        // becomes "0". A value that is not an integer, such as "45.5", throws in
                        // toInt and is caught below, setting the ring to 0.
                        val content = chatMessage.baseMessage?.chatInfo?.get("uploadPercent")?.toString() ?: "0"
                        ivVideoProgressRight?.setCurrent(content.toInt())
                    } catch (e: Exception) {
                        ivVideoProgressRight?.setCurrent(0)
                    }
                }
                if (null != ivVideoProgressRight) {
                    // The progress ring is visible only while tState equals 4.
                    ivVideoProgressRight?.setVisibility(if (chatMessage.baseMessage.msgParam.tState == 4) View.VISIBLE else View.GONE)
                }

                // State 5 takes priority over tState 4. For example, a message with state 5 and
                // tState 4 shows the play icon, not the upload icon.
                val isUploading: Boolean =
                    (chatMessage.baseMessage.msgParam.state != 5) &&
                        (chatMessage.baseMessage.msgParam.tState == 4)
                ivVideoState?.setImageResource(
                    if (isUploading) R.drawable.jdh_message_item_video_upload else R.drawable.jdh_chat_video_play
                )

                fillVideoMsg(chatMessage)
            } else {
                ivVideoProgressRight?.setVisibility(View.GONE)
            }
        } else {
            ivVideoProgressRight?.setVisibility(View.GONE)
        }
    }

    /**
     * Fills the cover and duration. When chatInfo's isVideoUrl flag is false, the message url is
     * treated as a key that callbacks resolve into a video URL and a first-frame image URL.
     */
    private fun fillVideoMsg(chatMessage: JDHChatMessage) {
        // A missing flag defaults to true, the direct-URL path. String.toBoolean is true only for
        // "true" in any letter case, so a value such as "yes" takes the key path.
        val isKeyVideo: Boolean =
            chatMessage.baseMessage?.chatInfo?.get("isVideoUrl")?.toString()?.toBoolean() ?: true

        JDHLogUtils.getInstance().e("$tag>>> setupContentView isKeyVideo:$isKeyVideo")
        if (!isKeyVideo) {
            val videoUrlKey: String = (chatMessage.baseMessage as VideoMessage).url
            JDHLogUtils.getInstance().e("$tag>>> setupContentView videoKey:$videoUrlKey")
            try {
                // Duration formatting and key lookups run on the IO dispatcher, and each view
                // write switches to Main with withContext.
                CoroutineScope(Dispatchers.IO).launch {
                    JDHLogUtils.getInstance().e("$tag>>> setupContentView isMain1:" + (Looper.getMainLooper() == Looper.myLooper()))
                    val localPath: String? = (chatMessage.baseMessage as VideoMessage).path
                    var length: Long = 0
                    if (chatMessage.baseMessage is VideoMessage) {
                        length = (chatMessage.baseMessage as VideoMessage).duration
                    }
                    val timeStr: String? = messageController?.callBack?.formatVideoDuration(length)
                    withContext(Dispatchers.Main) {
                        JDHLogUtils.getInstance().e("$tag>>> setupContentView isMain2:" + (Looper.getMainLooper() == Looper.myLooper()))

                        // The local file is used only if it exists and the cover's tag still
                        // matches this message. 0 is passed where the other branches pass a
                        // thumbnail.
                        if (!TextUtils.isEmpty(localPath) && File(localPath).exists() && image?.getTag(R.id.jdh_chat_video_img_id) == chatMessage.baseMessage?.msgParam?.msgId) {
                            messageController?.loadImage(
                                image,
                                localPath,
                                0,
                                JDHChatDeviceUtils.dip2px(120f),
                                JDHChatDeviceUtils.dip2px(160f)
                            )
                            tvDuration?.text = timeStr ?: "00:00"
                            // A zero duration hides the label instead of showing the "00:00"
                            // fallback text.
                            tvDuration?.visibility = if (length == 0L) View.GONE else View.VISIBLE
                            JDHLogUtils.getInstance().e("$tag>>> setupContentView isMain2: hasLocalFile $localPath")
                        }
                    }
                    // The key lookup runs only when no usable local file exists. This check runs
                    // again on the IO thread after the main-thread block above has finished.
                    if (TextUtils.isEmpty(localPath) || !File(localPath).exists()) {
                        JDHLogUtils.getInstance().e("$tag>>> setupContentView timeStr:$timeStr")
                        JDHLogUtils.getInstance().e("$tag>>> setupContentView isMain3:" + (Looper.getMainLooper() == Looper.myLooper()))
                        var pair: Pair<*, KeyForInfoBean?>? = null
                        var url: String? = null
                        var url2: String? = null
                        // Without the long-time flag, every bind queries getVideoRrlByKey. With
                        // it, the stored URL and first image are tried first. A fresh query
                        // follows only when the stored URL is empty, and its result is stored back
                        // only when both URLs are non-empty.
                        val longTimeUrl = messageController?.callBack?.isVideoRrlByKeyValidLongTime() ?: false
                        if (!longTimeUrl) {
                            pair = messageController?.callBack?.getVideoRrlByKey(videoUrlKey)
                            url = pair?.second?.url
                            url2 = pair?.second?.firstImgUrl
                        } else {
                            url = messageController?.callBack?.innerGetUrlByKey(videoUrlKey, true)
                            url2 = messageController?.callBack?.getFirstImageFromKeyByCache(videoUrlKey)
                            if (TextUtils.isEmpty(url)) {
                                pair = messageController?.callBack?.getVideoRrlByKey(videoUrlKey)
                                url = pair?.second?.url
                                url2 = pair?.second?.firstImgUrl
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url2)) {
                                    messageController?.callBack?.innerSetUrlByKey(videoUrlKey, url, true)
                                    messageController?.callBack?.setKeyForFirstImg(videoUrlKey, url2)
                                }
                            }
                        }
                        // The values resolved here are copied into vals, so the main-thread block
                        // reads exactly these results.
                        val urlTemp: String? = url
                        val url2Temp: String? = url2
                        withContext(Dispatchers.Main) {
                            // The view may have been rebound to another message while the IO work
                            // ran. The cover and duration are updated only if the image's tag still equals this
                            // message's msgId.
                            if (image?.getTag(R.id.jdh_chat_video_img_id) != null && image?.getTag(R.id.jdh_chat_video_img_id) == chatMessage.baseMessage?.msgParam?.msgId) {
                                messageController?.loadImage(
                                    image,
                                    urlTemp,
                                    url2Temp,
                                    JDHChatDeviceUtils.dip2px(120f),
                                    JDHChatDeviceUtils.dip2px(160f)
                                )
                                tvDuration?.text = timeStr ?: "00:00"
                                // As in the local-file branch, a duration of 0 hides the label.
                                tvDuration?.visibility = if (length == 0L) View.GONE else View.VISIBLE
                            }
                        }
                    }
                }
                JDHLogUtils.getInstance().e("$tag>>> setupContentView end")
            } catch (e: Exception) {
                e.printStackTrace()
                JDHLogUtils.getInstance().e("$tag>>> msg:" + e.message)
            }
        } else if (chatMessage.baseMessage is VideoMessage) {
            // The direct-URL path runs on the calling thread. It prefers an existing local file
            // over url, and thumbUrl is passed in both cases.
            val url: String? = (chatMessage.baseMessage as VideoMessage).url
            val localPath: String? = (chatMessage.baseMessage as VideoMessage).path
            val length: Long = (chatMessage.baseMessage as VideoMessage).duration
            val thumbUrl = (chatMessage.baseMessage as VideoMessage).thumbUrl
            val timeStr: String? = messageController?.callBack?.formatVideoDuration(length)
            when {
                !TextUtils.isEmpty(localPath) && File(localPath).exists() -> {
                    messageController?.loadImage(
                        image,
                        localPath,
                        thumbUrl,
                        JDHChatDeviceUtils.dip2px(120f),
                        JDHChatDeviceUtils.dip2px(160f)
                    )
                    tvDuration?.text = timeStr ?: "00:00"
                }
                else -> {
                    messageController?.loadImage(
                        image,
                        url,
                        thumbUrl,
                        JDHChatDeviceUtils.dip2px(120f),
                        JDHChatDeviceUtils.dip2px(160f)
                    )
                    tvDuration?.text = timeStr ?: "00:00"
                }
            }
            // Unlike the key path, the label is shown even when the duration is 0.
            tvDuration?.visibility = View.VISIBLE
        }
    }

    override fun initContentViews(contentViews: View) {
        // Any of these lookups can return null if the layout lacks the id. The views are kept as
        // nullable fields for that reason.
        image = contentViews.findViewById(R.id.ivVideoCoverRight)
        ivVideoState = contentViews.findViewById(R.id.ivVideoState)
        tvDuration = contentViews.findViewById(R.id.tvDurationRight)
        ivVideoProgressRight = contentViews.findViewById(R.id.ivVideoProgressRight)

    }

    /**
     * A tap on the content opens the controller's media viewer, and only for VideoMessage
     * payloads.
     */
    override fun onContentViewClicked(item: JDHChatMessage) {
        if (item?.baseMessage is VideoMessage) {
            val message = item.baseMessage as VideoMessage
            if (messageController != null) {
                messageController!!.showBigMedia(message)
            }
        }
    }

    /**
     * The list holds at most one item, revoke with code 1, and it is empty once canRevoke fails.
     */
    override fun getMenus(message: JDHChatMessage): List<JDHPopupMenuItem> {
        val menuItems: MutableList<JDHPopupMenuItem> = ArrayList()
        if (canRevoke(message.timestamp)) {
            menuItems.add(JDHPopupMenuItem(1, "撤回"))
        }
        return menuItems
    }

    override fun onPopupMenuClicked(item: JDHChatMessage, menuItem: JDHPopupMenuItem) {
        // Code 1 matches the only item getMenus builds.
        if (menuItem.itemCode == 1) {
            messageController!!.revokeMessage(item.baseMessage)
        }
    }

    /**
     * Returns false unless a controller and config exist and the config allows revoking. Otherwise
     * the answer comes from comparing the message timestamp with the current time over a
     * two-minute window.
     */
    override fun canRevoke(messageTime: Long): Boolean {
        if (messageController != null) {
            if (messageController!!.messageConfig != null) {
                if (messageController!!.messageConfig.canRevoke()) { //消息延迟2分钟
                    return JDHChatDateTimeUtils.compareDatetimeBetweenNMinutes(messageTime, System.currentTimeMillis(), 2)
                }
            }
        }
        return false
    }
}
