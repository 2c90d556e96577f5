/*
 * Builds the chat screen in onCreate. The controller is given its page helper, image loader,
 * message, input, function and tag configs, and only then does onChatPageCreate open the session;
 * resume, stop and destroy are forwarded to the helper. The image loader draws with Glide, and the
 * input callback turns sent text into helper calls. The message callback formats tips and
 * durations, opens the media viewer, and passes every URL-by-key cache question to the picture
 * viewer's listener, answering false, 0 or null when there is none.
 */
package com.jd.dh

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.jd.dh.jdh_im.bean.AtUser
import com.jd.dh.jdh_im.bean.BaseMessage
import com.jd.dh.jdh_im.bean.ImageMessage
import com.jd.dh.jdh_im.bean.VideoMessage
import com.jd.dh.picture_viewer.bean.PicBean
import com.jd.dh.picture_viewer.controller.JDHPreViewController
import com.jd.dh.picture_viewer.preview.JDHPicPreViewActivity
import com.jd.dh.uichat_list.adapter.holder.JDHBaseChatMessageViewHolder
import com.jd.jdh_chat.bean.KeyForInfoBean
import com.jd.jdh_chat.contact.entry.JDHMemberInfo
import com.jd.jdh_chat.im.JDHChatPageHelper
import com.jd.jdh_chat.im.JDHIMManager
import com.jd.jdh_chat.ui.JDHChatView
import com.jd.jdh_chat.ui.callback.JDHChatInputCallback
import com.jd.jdh_chat.ui.callback.JDHImageLoaderCallback
import com.jd.jdh_chat.ui.callback.JDHMessageCallback
import com.jd.jdh_chat.ui.config.JDHFunctionConfig
import com.jd.jdh_chat.ui.config.JDHInputConfig
import com.jd.jdh_chat.ui.config.JDHMessageConfig
import com.jd.jdh_chat.ui.config.JDHTagConfig
import com.jd.jdh_chat.ui.controller.JDHChatMessageController
import com.jd.jdh_chat.ui.entry.JDHChatMessage
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper

/**
 * The chat page of RouterConstant.DL_INQUIRY_CHATTING: opens the session given by the extras
 * "sessionId", "toPin", "toApp" and "isGroupChat" in a JDHChatView driven by JDHChatPageHelper.
 * Sent text goes to the IM wrapper through the helper; pictures and videos open in the app's picture
 * viewer, whose URL-by-key store also backs the chat's.
 */
class IMProxyActivity : AppCompatActivity() {

    /**
     * Both are set in onCreate; touching them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var chatView: JDHChatView
    lateinit var pageHelper: JDHChatPageHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "sessionId" stays null and is passed on as is. isGroupChat is true if the
        // boolean extra is true or a string extra equals "true" in any case; a missing string
        // gives false.
        val sessionId = intent.getStringExtra("sessionId")
        // An openApp link hands its parameters on as strings.
        val isGroupChat = intent.getBooleanExtra("isGroupChat", false) || intent.getStringExtra("isGroupChat").toBoolean()
        chatView = JDHChatView(this)
        setContentView(chatView)
        pageHelper = JDHChatPageHelper(chatView)
        val controller = chatView.viewController
        controller.setupPageHelper(pageHelper)
        controller.setImageLoaderCallback(imageLoader)
        controller.setMessageConfig(this, JDHMessageConfig(JDHIMManager.getInstance().currentLoginPin, sessionId,
            isGroupChat, isGroupChat, true, 0), messageCallback)
        controller.setInputConfig(this, JDHInputConfig(), inputCallback, null)
        controller.setFunctionConfig(this, JDHFunctionConfig(2, 4))
        controller.setTagConfig(this, JDHTagConfig())
        // toPin and toApp are null when those extras are missing.
        pageHelper.onChatPageCreate(sessionId, intent.getStringExtra("toPin"), intent.getStringExtra("toApp"), isGroupChat, null)
    }

    override fun onResume() {
        super.onResume()
        pageHelper.onChatPageResume()
    }

    override fun onStop() {
        super.onStop()
        pageHelper.onChatPageStop("")
    }

    override fun onDestroy() {
        // The helper is torn down before the activity's own onDestroy runs.
        pageHelper.onChatPageDestroy("")
        super.onDestroy()
    }

    /** Args 4 and 5 are the target width and height (see JDHChatViewController.loadImage). */
    private val imageLoader = object : JDHImageLoaderCallback {
        override fun loadImageView(imageView: ImageView?, imageUrl: String?, placeHolderResId: Int, width: Int, height: Int) {
            // A null view is ignored. An empty URL shows the placeholder resource if one is given
            // (non-zero), and otherwise leaves the view unchanged.
            if (imageView == null) return
            if (TextUtils.isEmpty(imageUrl)) {
                if (placeHolderResId != 0) imageView.setImageResource(placeHolderResId)
                return
            }
            var request = Glide.with(imageView).load(imageUrl).placeholder(placeHolderResId)
            // The size override applies only when both sides are positive; 0 x 200, for example,
            // loads at Glide's default size.
            if (width > 0 && height > 0) request = request.override(width, height)
            request.into(imageView)
        }

        override fun loadImageView(imageView: ImageView?, imageUrl: String?, placeHolderUrl: String?, width: Int, height: Int) {
            if (imageView == null) return
            // With an empty image URL the placeholder URL itself is loaded. A non-empty
            // placeholder URL also loads as a thumbnail, shown until the main image is ready.
            var request = Glide.with(imageView).load(if (TextUtils.isEmpty(imageUrl)) placeHolderUrl else imageUrl)
            if (!TextUtils.isEmpty(placeHolderUrl)) request = request.thumbnail(Glide.with(imageView).load(placeHolderUrl))
            if (width > 0 && height > 0) request = request.override(width, height)
            request.into(imageView)
        }
    }

    private val inputCallback = object : JDHChatInputCallback {
        override fun onMessageSend(isAtSend: Boolean, atUsers: ArrayList<AtUser>?, editable: Editable?) {
            // A null editable sends nothing, but an empty one is still sent. At-users go along
            // only for an @ send.
            val text = editable?.toString() ?: return
            pageHelper.sendTextMessage(text, if (isAtSend) atUsers else null)
        }

        override fun onEditMaxClicked() {}

        override fun onAtEntered() {}

        override fun onInputMicClicked() {}

        override fun requestAudioPermission() {
            // Asks for the microphone with request code 1.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1)
        }

        override fun onAudioRecodeStart() {}
    }

    private val messageCallback = object : JDHMessageCallback {
        // A getter, so the listener is read on every call; when it is null, each cache method
        // below returns its default.
        private val viewer get() = JDHPreViewController.preViewListener

        /** The risk tip under a message is its failure text; a message without one shows none. */
        override fun formatMessageRiskTip(chatMessage: JDHChatMessage): CharSequence? =
            chatMessage.baseMessage.failureBody?.takeIf { it.isNotEmpty() }

        override fun formatMessageType(chatMessage: JDHChatMessage) {}

        // time is in milliseconds: 125000 gives "02:05". Past 99 minutes the minutes field widens,
        // so 6000000 gives "100:00".
        override fun formatVideoDuration(time: Long): String = String.format("%02d:%02d", time / 1000 / 60, time / 1000 % 60)

        override fun onHeaderClicked(chatMessage: JDHChatMessage, memberInfo: JDHMemberInfo) {}

        /** Opens the chat's pictures and videos in the picture viewer, at the one tapped. */
        override fun showBigMedia(baseMessage: BaseMessage) {
            // One bean per image or video message, in the controller's order.
            val media = chatView.viewController.chatMessageController.imageAndVideoMessage
            val beans = ArrayList<PicBean>()
            for (m in media) {
                if (m is ImageMessage) {
                    // The original URL is preferred, with imgUrl used when it is empty.
                    beans.add(PicBean(JDHMessageItemHelper.getImageMessageOriginalUrl(m).ifEmpty { m.imgUrl },
                        m.thumbUrl, m.imgPath, m.thumbPath))
                } else if (m is VideoMessage) {
                    // A chatInfo "isVideoUrl" of "false" marks url as a key rather than an
                    // address: it goes in originVideoKey and the bean's url is null. Otherwise url
                    // is used directly.
                    val byKey = m.chatInfo?.get("isVideoUrl")?.toString() == "false"
                    beans.add(PicBean(if (byKey) null else m.url, m.thumbUrl, m.path, m.thumbPath, true,
                        originVideoKey = if (byKey) m.url else null))
                }
            }
            // A message not in the list gives -1, which is coerced to 0, so the viewer opens at
            // the first item.
            val pos = media.indexOfFirst { it.msgParam.msgId == baseMessage.msgParam.msgId }.coerceAtLeast(0)
            val intent = Intent(this@IMProxyActivity, JDHPicPreViewActivity::class.java)
                .putParcelableArrayListExtra("data", beans).putExtra("pos", pos)
            JDHPreViewController.startPreView(this@IMProxyActivity, intent)
        }

        override fun onBigImageShowOrHide(isShow: Boolean, bgColor: Int) {}

        override fun getMessageViewHolder(inflater: LayoutInflater, parent: ViewGroup, messageType: Int,
                                          messageController: JDHChatMessageController): JDHBaseChatMessageViewHolder? = null

        override fun onVoiceMessageClick() {}

        // With no listener, each timing query answers 0.
        override suspend fun imgCacheUrlTime(): Long = viewer?.imgCacheUrlTime() ?: 0L

        override suspend fun videoCacheUrlTime(): Long = viewer?.videoCacheUrlTime() ?: 0L

        override suspend fun ensureImageUrlCacheSafeTime(): Long = viewer?.ensureImageUrlCacheSafeTime() ?: 0L

        override suspend fun ensureVideoUrlCacheSafeTime(): Long = viewer?.ensureVideoUrlCacheSafeTime() ?: 0L

        override suspend fun clearCacheByKey(key: String, isVideo: Boolean) {
            viewer?.clearCacheByKey(key, isVideo)
        }

        override suspend fun getVideoRrlByKey(key: String): Pair<Boolean, KeyForInfoBean?> {
            // No listener gives (false, null). Otherwise the URL is paired with the first image
            // cached for the key.
            val (ok, url) = viewer?.getVideoRrlByKey(key) ?: return Pair(false, null)
            return Pair(ok, KeyForInfoBean(url, getFirstImageFromKeyByCache(key)))
        }

        override suspend fun getImageRrlByKey(key: String): Pair<Boolean, String?> = viewer?.getImageRrlByKey(key) ?: Pair(false, null)

        // First images share the image store (isVideo false) under a prefixed key: key "abc" is
        // stored as "firstImg:abc", so it stays apart from an image stored under "abc".
        override suspend fun getFirstImageFromKeyByCache(key: String): String? = viewer?.getUrlByKey("firstImg:$key", false)

        override suspend fun setKeyForFirstImg(key: String, firstImgUrl: String?) {
            viewer?.setUrlByKey("firstImg:$key", firstImgUrl, false)
        }

        // With no listener, this and the video check both answer false.
        override suspend fun isImageRrlByKeyValidLongTime(): Boolean = viewer?.isImageRrlByKeyValidLongTime() ?: false

        override suspend fun isVideoRrlByKeyValidLongTime(): Boolean = viewer?.isVideoRrlByKeyValidLongTime() ?: false

        // These are plain writes and reads through the listener; with none, writes are dropped and
        // reads give null.
        override suspend fun setUrlByKeyToCache(key: String, url: String, isVideo: Boolean) {
            viewer?.setUrlByKey(key, url, isVideo)
        }

        override suspend fun getUrlByKeyFromCache(key: String, isVideo: Boolean): String? = viewer?.getUrlByKey(key, isVideo)
    }
}
