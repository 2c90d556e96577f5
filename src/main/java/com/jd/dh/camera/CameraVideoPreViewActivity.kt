/*
 * Plays a recorded video taken from the shared companion field in a looping preview, then hands a
 * file path back to the caller as an OK result with type 2. The confirm button either returns the
 * recorded file directly or first re-encodes it with FFmpeg at half width, height and bitrate.
 * Re-encoding is forced by the forceCompress extra, or triggered when the file reaches
 * maxVideoSize megabytes. The caller must set videoResult before starting this screen, and the
 * reset button clears it. The running FFmpeg session is kept so that onDestroy can cancel it.
 */
package com.jd.dh.camera

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.ReturnCode
import com.dialog.CompressLoadingDialog
import com.jd.dh.camera.utils.getStatusBarHeight
import com.jd.dh.camera.widget.video.UniversalMediaController
import com.jd.dh.camera.widget.video.UniversalVideoView
import com.otaliastudios.cameraview.VideoResult

class CameraVideoPreViewActivity : BaseCameraActivity() {

    companion object {
        /**
         * Static holder read throughout the screen. It outlives this activity, so it keeps the
         * last recording until reset clears it or another value replaces it.
         */
        var videoResult: VideoResult? = null
    }

    /**
     * Set by the private compress overload and cancelled in onDestroy so an encode does not keep
     * running after the screen closes.
     */
    var session: FFmpegSession? = null
    var shouldCompress = false
    /**
     * Threshold in megabytes, read from the launch intent. The default of 200 becomes 200 * 1024 *
     * 1024 = 209,715,200 bytes in the size check.
     */
    private var maxVideoSize = 200
    val TAG = "CameraVideoActivity"
    private var forceCompress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.statusBar)?.layoutParams?.height = getStatusBarHeight()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        shouldCompress = intent.getBooleanExtra("shouldCompress", false)
        maxVideoSize = intent?.getIntExtra("maxVideoSize",200) ?: 200
        forceCompress = intent?.getBooleanExtra("forceCompress", false) ?: false
        // When no recording is set, the view gets no URI and the prepared listener never starts
        // playback.
        videoResult?.let {
            findViewById<UniversalVideoView>(R.id.videoView).setVideoURI(Uri.fromFile(it.file))
        }
        findViewById<UniversalVideoView>(R.id.videoView)
            .setOnPreparedListener {
                playVideo()
            }
        findViewById<UniversalVideoView>(R.id.videoView)
            .setOnCompletionListener {
                playVideo()
            }
        findViewById<UniversalVideoView>(R.id.videoView)
            .setOnErrorListener { mediaPlayer, i, i2 ->
                false
            }
        findViewById<ImageView>(R.id.ivReset)?.setOnClickListener {
            // Clearing the shared result keeps a discarded recording from being shown or returned
            // later.
            videoResult = null
            finish()
        }
        findViewById<ImageView>(R.id.ivOk)?.setOnClickListener {
            // 当前为强制压缩
            if (forceCompress) {
                startOkCompress()

            } else {
                // A missing file counts as 0 bytes, so it takes the direct-return branch.
                var videoFileSize: Long = videoResult?.file?.length() ?: 0
                // maxVideoSize * 1024 is computed as an Int before the Long multiply. For example,
                // 50 gives 52,428,800 bytes, and a 60 MB file would be compressed.
                if (videoFileSize >= maxVideoSize * 1024 * 1024L) {
                    startOkCompress()
                } else {
                    try {
                        val intent = Intent()
                        intent.putExtra("type", 2)
                        // The path extra is left out when there is no file, but the result is
                        // still OK.
                        videoResult?.file?.absolutePath?.let { intent.putExtra("path", it) }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } catch (e: Exception) {
                    }
                }
            }

        }
        findViewById<UniversalVideoView>(R.id.videoView)
            .setMediaController(findViewById<UniversalMediaController>(R.id.media_controller))

        // Applies the same width and height checks as startOkCompress but does not pause playback
        // first.
        findViewById<Button>(R.id.compress)?.setOnClickListener {
            videoResult?.size?.width?.let { width ->
                if (width <= 0) {
                    return@let
                }
                videoResult?.size?.height?.let { height ->
                    if (height <= 0) {
                        return@let
                    }

                    compress {
                        onActivityResult(it)
                    }
                }
            }
        }
    }

    // 视频宽高有效时暂停播放并开始压缩
    private fun startOkCompress() {
        // A null or non-positive width or height ends the method silently, so the confirm tap then
        // has no effect.
        videoResult?.size?.width?.let { width ->
            if (width <= 0) {
                return@let
            }
            videoResult?.size?.height?.let { height ->
                if (height <= 0) {
                    return@let
                }
                try {
                    // Playback is paused before encoding so the player is not decoding the file
                    // while FFmpeg reads it.
                    if ((findViewById<UniversalVideoView>(R.id.videoView)?.isPlaying == true)) {
                        findViewById<UniversalVideoView>(R.id.videoView)?.pause()
                        findViewById<UniversalVideoView>(R.id.videoView)?.pausePlayer()
                    }
                } catch (e: Exception){}
                compress {
                    onActivityResult(it)
                }
            }
        }
    }

    /**
     * This is an overload taking a path, not the framework result callback. The isFinishing guard
     * stops a late compression callback from setting a result on a screen that is already closing.
     */
    internal fun onActivityResult(path: String?) {
        try {
            if (this.isFinishing) {
                return
            }
            val intent = Intent()
            intent.putExtra("path", path)
            intent.putExtra("type", 2)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
        }
    }

    internal fun compress(compressCallBack: (String) -> Unit) {
        // Without a file, no dialog is shown and the callback is never called.
        if (videoResult?.file == null) {
            return
        }
        val loading = CompressLoadingDialog.Builder(supportFragmentManager)
            .message("处理中...")
            .build()
        loading.show()
        // The output is written beside the source, with a millisecond timestamp so repeated runs
        // do not collide.
        val outPath = "${videoResult!!.file.parentFile.absolutePath}/compress_${System.currentTimeMillis()}.mp4"
        compress(
            videoResult!!.file.absolutePath, outPath
        ) { process, state ->
            Log.e("compress>>>", "compress:..isMain:${Looper.getMainLooper() == Looper.myLooper()}....process:${process} state:${state}")
            if (this@CameraVideoPreViewActivity.isFinishing) {
                return@compress
            }
            // State -1 means failure and falls back to the uncompressed file. State 1 returns the
            // new file. State 0 is progress, which is ignored and leaves the dialog showing.
            when (state) {
                -1 -> {
                    CompressLoadingDialog.dismiss()
                    onActivityResult(videoResult!!.file.absolutePath)
                }
                1 -> {
                    CompressLoadingDialog.dismiss()
                    onActivityResult(outPath)
                }
            }
        }
    }

    private fun playVideo() {
        // Skipping start while already playing keeps a second prepared or completion event from
        // interrupting playback.
        if (findViewById<UniversalVideoView>(R.id.videoView).isPlaying) {
            return
        }
        findViewById<UniversalVideoView>(R.id.videoView).start()
    }

    override fun onStop() {
        super.onStop()
        try {
            findViewById<UniversalVideoView>(R.id.videoView)?.pause()
            findViewById<UniversalVideoView>(R.id.videoView)?.pausePlayer()
        } catch (e: Exception){}
    }

    override fun layoutView(): Int {
        return R.layout.activity_camera_video_preview
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            findViewById<UniversalVideoView>(R.id.videoView)?.pause()
            findViewById<UniversalVideoView>(R.id.videoView)?.stopPlayback()
            // Cancelling the stored session stops an encode whose callbacks would otherwise arrive
            // after destruction.
            session?.cancel()
        } catch (e: Exception){}
    }

    /**
     * Returns -1 if probing throws and 0 if nb_frames is missing or not numeric. If several video
     * streams exist, the last one wins.
     */
    fun totalNbFrames(filePath: String): Int {
        var frames = -1
        kotlin.runCatching {
            val session = FFprobeKit.getMediaInformation(filePath)
            session.mediaInformation.streams.forEach {
                if ("video" == it.allProperties.optString("codec_type")) {
                    frames = it.allProperties.optString("nb_frames").toIntOrNull() ?: 0
                }
            }
        }
        return frames
    }


    private fun compress(
        filePath: String,
        compressFilePath: String,
        callback: (Int, Int) -> Unit,
    ) {
        // Used only to turn the encoded frame number into a percentage.
        val totalFrameCount = totalNbFrames(filePath)
        val processorCount = Runtime.getRuntime().availableProcessors()
        // The recorder's values are kept only if the retriever throws before the matching
        // assignment. Otherwise the metadata read from the file replaces them.
        var width: Int? = videoResult?.size?.width
        var height: Int? = videoResult?.size?.height
        var bitRate: Int? = videoResult?.videoBitRate
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(filePath)
            width = (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))?.toInt()
            height = (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))?.toInt()
            bitRate = (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE))?.toInt()
        } catch (e: Exception) {
        } finally {
            try {
                mmr.release()
            } catch (e: Exception) {
            }
        }

        // Halves each value, with null treated as 0. A 1920x1080 file at 10,000,000 bps on 8 cores
        // gives -s 960x540 -b:v 5000000 -threads 8.
        val command =
            "-i ${filePath} -s ${((width ?: 0) / 2.0F).toInt()}x${((height ?: 0) / 2.0F).toInt()}  -b:v ${((bitRate ?: 0) / 2.0F).toInt()} -threads ${processorCount} ${compressFilePath}"
        Log.e("compress>>>","compress:..command:$command")
        session = FFmpegKit.executeAsync(command, { session ->
            Log.i(TAG, "completeCallback:$session")
            val returnCode = session.returnCode
            // Any non-success return code, including cancellation, is reported as (-1, -1), so the
            // caller falls back to the original file.
            if (returnCode.value == ReturnCode.SUCCESS) {
                callback.invoke(100, 1)
            } else {
                callback.invoke(-1, -1)
            }
        }, {

        }) { statistics ->
            callback.invoke(if (totalFrameCount > 0) statistics.videoFrameNumber * 100 / totalFrameCount else 0, 0)
        }
    }


}
