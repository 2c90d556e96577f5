/*
 * Plays one video page with ExoPlayer and offers a long-press save dialog. getInstance packs the
 * arguments into a Bundle, onCreate reads them, and onCreateView inflates the page and wires its
 * taps. When isKey is set, videoPath is a key, not a playable address. It is resolved on an IO
 * coroutine through JDHPreViewController.preViewListener, with an optional cache via
 * innerGetUrlByKey/innerSetUrlByKey. setVideoUrl then builds the player on the main thread.
 * PlayerListener maps player state to the play button and buffering text. onDestroyView releases
 * the player and drops the view references, and JDHDownloadListenerImpl forwards save progress to
 * the same preViewListener.
 */
package com.jd.dh.picture_viewer.preview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.jd.dh.picture_viewer.R
import com.jd.dh.picture_viewer.controller.JDHPreViewController
import com.jd.dh.picture_viewer.dialog.JDHSaveBottomDialog
import com.jd.dh.picture_viewer.down.JDHDownloadListener
import com.jd.dh.picture_viewer.down.JDHImageDownloadHelper

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val MSG_SEEK_TIMER = 0x1001

class JDHVideoPreViewFragment : Fragment() {
    /**
     * Created in onCreateView, registered on the player in setVideoUrl, and removed and nulled in
     * onDestroyView.
     */
    var listener: PlayerListener? = null
    /**
     * A new player is built by each setVideoUrl call and released in onDestroyView; null before
     * the address is known and after the view is destroyed.
     */
    var simplePlayer: ExoPlayer? = null
    var videoPath: String? = null
    /**
     * True means videoPath must be resolved to an address through preViewListener before playing
     * or saving.
     */
    var isKey = false
    private var saveParentPath: String? = null
    private var originParentPath: String? = null
    private var jDHSaveListenerImpl: JDHDownloadListenerImpl? = null
    private var forbidSave = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Trimmed so surrounding whitespace does not end up in the media URI or the local file
        // check.
        videoPath = arguments?.getString("videoPath")?.trim()
        isKey = arguments?.getBoolean("isKey") ?: false
        saveParentPath = arguments?.getString("saveParentPath")
        originParentPath = arguments?.getString("originParentPath")
        forbidSave = arguments?.getBoolean("forbidSave") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.jdh_picture_video_item, container, false)
        playerView = view.findViewById(R.id.playerView)
        ivCover = view.findViewById(R.id.ivCover)
        ivPlay = view.findViewById(R.id.ivPlay)
        touchView = view.findViewById<View?>(R.id.touchView)
        tvBuffer = view.findViewById(R.id.tvBuffer)
        ivPlay?.run {
            setOnClickListener {
                ivPlay?.visibility = View.GONE
                simplePlayer?.run {
                    // After the end of playback this only seeks back to the start and does not
                    // call play(); it relies on the player's play-when-ready flag still being set.
                    if (playbackState == ExoPlayer.STATE_ENDED) {
                        this.seekTo(0)
                    } else {
                        play()
                    }
                }
            }
        }
        // The long-press save entry is registered only when saving is allowed; with forbidSave the
        // touch view keeps only its tap handler.
        if (!forbidSave) {
            touchView?.run {
                setOnLongClickListener {
                    internalSaveToDcIm()
                    true
                }
            }
        }
        touchView?.run {
            setOnClickListener {
                // Comparing with != true also covers a null playerView, in which case both calls
                // are skipped by the safe call.
                if (playerView?.isControllerVisible != true) {
                    playerView?.showController()
                } else {
                    playerView?.hideController()
                }
                simplePlayer?.run {
                    // A tap also resumes a player that is loaded but paused; in other states it
                    // only toggles the controller.
                    if (playbackState == ExoPlayer.STATE_READY) {
                        play()
                    }
                }
            }
        }
        listener = PlayerListener(this)
        jDHSaveListenerImpl = JDHDownloadListenerImpl(this)
        context?.run {
            if (isKey) {
                // videoPath holds a key here; resolve the real URL before playing
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    // If preViewListener reports that key addresses stay valid for a long time,
                    // the cached address is tried first; on an empty cache the address is fetched
                    // and stored. Otherwise it is fetched every time. With no listener the fetch
                    // branch yields null, and playback starts with an empty string.
                    val url = if (JDHPreViewController.preViewListener?.isVideoRrlByKeyValidLongTime()
                            ?: false
                    ) {
                        val tempUrlTemp = JDHPreViewController.preViewListener?.innerGetUrlByKey(
                            videoPath,
                            true
                        )
                        if (TextUtils.isEmpty(tempUrlTemp)) {
                            val second =
                                JDHPreViewController.preViewListener?.getVideoRrlByKey(videoPath)?.second
                            if (null != second) {
                                JDHPreViewController.preViewListener?.innerSetUrlByKey(
                                    videoPath,
                                    second,
                                    true
                                )
                            }
                            second
                        } else {
                            tempUrlTemp
                        }
                    } else {
                        JDHPreViewController.preViewListener?.getVideoRrlByKey(videoPath)?.second
                    }
                    // The player is created and touched on the main thread; launching in the view
                    // lifecycle scope cancels this work if the view is destroyed first.
                    withContext(Dispatchers.Main) {
                        // this@run is the Context receiver from context?.run, which setVideoUrl
                        // needs as its extension receiver.
                        this@run.setVideoUrl(url ?: "")
                    }
                }
            } else {
                this.setVideoUrl(videoPath ?: "")
            }
        }

        return view
    }

    /**
     * Restarts from 0 after the end, otherwise seeks to the current position, then plays; a
     * playing player is simply paused.
     */
    private fun playOrPause() {
        simplePlayer?.run {
            if (isPlaying) {
                pause()
            } else {
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    this.seekTo(0)
                } else {
                    this.seekTo(this.currentPosition)
                }
                play()
            }
        }
    }


    var ivCover: ImageView? = null
    var ivPlay: ImageView? = null
    var tvBuffer: TextView? = null
    var touchView: View? = null
    var playerView: PlayerView? = null


    companion object {
        /**
         * "pos" is not read anywhere in this class.
         */
        fun getInstance(
            videoPath: String?,
            isKey: Boolean,
            position: Int,
            forbidSave: Boolean,
            saveParentPath: String? = null,
            originParentPath: String? = null
        ): JDHVideoPreViewFragment {
            // Arguments go through a Bundle so the system can rebuild the fragment with the same
            // values after recreation.
            val fragment = JDHVideoPreViewFragment()
            val bundle = Bundle()
            bundle.putInt("pos", position)
            bundle.putBoolean("isKey", isKey)
            bundle.putString("videoPath", videoPath)
            bundle.putBoolean("forbidSave", forbidSave)
            bundle.putString("saveParentPath", saveParentPath)
            bundle.putString("originParentPath", originParentPath)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Holds the fragment weakly for its callbacks, which only touch views and are skipped once
         * the reference is cleared.
         */
        class PlayerListener(var fragment: JDHVideoPreViewFragment) : Player.Listener {


            var refFragment: WeakReference<JDHVideoPreViewFragment>? = WeakReference(fragment)

            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                // The cover image, loaded from the same path, is hidden once the player has drawn
                // real video.
                refFragment?.get()?.run { ivCover?.visibility = View.GONE }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                refFragment?.get()?.run {
                    // ENDED shows the play button, BUFFERING shows the buffering text, and READY
                    // or IDLE show the button only while not playing; the buffering text is hidden
                    // in every state except BUFFERING.
                    when (this.simplePlayer?.playbackState) {
                        ExoPlayer.STATE_ENDED -> {
                            ivPlay?.visibility = View.VISIBLE
                            tvBuffer?.visibility = View.GONE
                        }
                        ExoPlayer.STATE_IDLE -> {
                            ivPlay?.visibility = if (isPlaying) View.GONE else View.VISIBLE
                            tvBuffer?.visibility = View.GONE
                        }
                        ExoPlayer.STATE_BUFFERING -> {
                            ivPlay?.visibility = View.GONE
                            tvBuffer?.visibility = View.VISIBLE
                        }
                        ExoPlayer.STATE_READY -> {
                            ivPlay?.visibility = if (isPlaying) View.GONE else View.VISIBLE
                            tvBuffer?.visibility = View.GONE
                        }
                        else -> {
                            tvBuffer?.visibility = View.GONE
                            ivPlay?.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
            }

        }
    }


    /**
     * Declared on Context so the player is built with the caller's context; Glide loads the cover
     * from the same path, using the application context so the request is not tied to this
     * fragment.
     */
    fun Context.setVideoUrl(videoPath: String) {
        val safeActivity = activity
        safeActivity?.applicationContext?.let { appContext ->
            ivCover?.let {
                Glide.with(appContext).load(videoPath).into(it)
            }
        }

        simplePlayer = ExoPlayer.Builder(this).build()
        playerView?.setPlayer(simplePlayer)
        // The playback controller hides itself 3000 ms after it is shown.
        playerView?.setControllerShowTimeoutMs(3000)
        // Build the media item.
        val mediaItem: MediaItem = MediaItem.fromUri(videoPath)
        // Set the media item to be played.
        simplePlayer?.setMediaItem(mediaItem)
        // Prepare the player.
        simplePlayer?.prepare()
        // Skipped when the listener was already cleared by onDestroyView, so a late call does not
        // register callbacks against a torn-down view.
        listener?.run {
            simplePlayer?.addListener(this)
        }
    }

    /**
     * Pager adapters call this when pages change; a page that leaves view is paused but keeps its
     * player.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            simplePlayer?.pause()
        }
    }

    override fun onStop() {
        simplePlayer?.pause()
        super.onStop()
    }

    /**
     * The listener is removed and the player released before the view fields are nulled, so no
     * player callback reaches a cleared view and the decoder resources are freed.
     */
    override fun onDestroyView() {
        listener?.run {
            simplePlayer?.removeListener(this)
            listener = null
        }
        simplePlayer?.stop()
        simplePlayer?.release()
        simplePlayer = null
        ivPlay = null
        ivCover = null
        tvBuffer = null
        touchView = null
        playerView = null
        super.onDestroyView()
    }

    /**
     * Key videos resolve their address with the same cache rule as onCreateView, on the fragment's
     * lifecycle scope, and always mark the file as not yet saved. Plain paths pass true as the
     * saved flag when videoPath exists as a local file and false otherwise. A null videoPath makes
     * the File constructor throw; the catch prints it and no dialog opens.
     */
    private fun internalSaveToDcIm() {
        if (context != null) {
            if (isKey) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val validLongTime =
                        JDHPreViewController.preViewListener?.isVideoRrlByKeyValidLongTime() ?: false
                    var url: String?
                    if (!validLongTime) {
                        url = JDHPreViewController.preViewListener?.getVideoRrlByKey(videoPath)?.second
                    } else {
                        val tempUrlTemp = JDHPreViewController.preViewListener?.innerGetUrlByKey(videoPath, true)
                        if (TextUtils.isEmpty(tempUrlTemp)) {
                            url = JDHPreViewController.preViewListener?.getVideoRrlByKey(videoPath)?.second
                            if (url != null) {
                                JDHPreViewController.preViewListener?.innerSetUrlByKey(videoPath, url, true)
                            }
                        } else {
                            url = tempUrlTemp
                        }
                    }
                    withContext(Dispatchers.Main) {
                        val dialog = JDHSaveBottomDialog(
                           null,
                            saveParentPath,
                            url ?: "",
                            false,
                            true,
                            jDHSaveListenerImpl
                        )
                        dialog.show(childFragmentManager, "JDHSaveBottomDialog")
                    }
                }
            } else {
                try {
                    if (File(videoPath).exists()) {
                        val dialog = JDHSaveBottomDialog(
                            null,
                            saveParentPath,
                            videoPath ?: "",
                            /** 是否已本地保存*/
                            true,
                            true,
                            jDHSaveListenerImpl
                        )
                        dialog.show(childFragmentManager, "JDHSaveBottomDialog")
                    } else {
                        val dialog = JDHSaveBottomDialog(
                            null,
                            saveParentPath,
                            videoPath ?: "",
                            /** 是否已本地保存*/
                            false,
                            true,
                            jDHSaveListenerImpl
                        )
                        dialog.show(childFragmentManager, "JDHSaveBottomDialog")
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Holds the fragment weakly so a running download does not keep it in memory; every callback
     * is forwarded to preViewListener even after the fragment is gone.
     */
    class JDHDownloadListenerImpl(context: JDHVideoPreViewFragment?) : JDHDownloadListener() {
        private var refPro: WeakReference<TextView>? = null
        private var ctxPro: WeakReference<JDHVideoPreViewFragment>? = null

        init {
            context?.let {
                ctxPro = WeakReference(context)
            }
        }

        override fun onUIResponseStart(id: String?, totalLength: Int) {
            JDHPreViewController.preViewListener?.onSaveStart(
                id,
                ctxPro?.get()?.activity
            )
        }

        override fun onUIResponseProgress(id: String?, progress: Int, pos: Long, total: Long) {
            JDHPreViewController.preViewListener?.onSaveProgress(id, pos, total)
        }

        override fun onUIResponseCancel(id: String?, totalLength: Int) {
            id?.let {
                // On cancel and on failure the task under this id is removed from the download
                // helper before the listener is told.
                JDHImageDownloadHelper.getInstance().removeDownLoadTasks(it)
            }
            JDHPreViewController.preViewListener?.onSaveCancel(id)
        }

        override fun onUIResponseSuccess(id: String?, totalLength: Int, path: String?) {
            ctxPro?.get()?.run {
                val safeActivity = this.activity
                // The media scan broadcast makes the saved file visible to gallery apps; it is
                // skipped if the fragment or its activity is already gone.
                safeActivity?.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$path")
                    )
                )
            }
            JDHPreViewController.preViewListener?.onSaveSuccess(id, path)
        }

        override fun onUIResponseFailure(id: String?, totalLength: Int, e: String?) {
            id?.let {
                JDHImageDownloadHelper.getInstance().removeDownLoadTasks(it)
            }
            JDHPreViewController.preViewListener?.onSaveFail(id, e)
        }
    }
}
