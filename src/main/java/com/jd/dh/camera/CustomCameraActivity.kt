/*
 * Hosts a CameraView that takes picture and video snapshots, and is set up from intent extras for
 * output paths, capture type, bitrate and video compression. CaptureButton callbacks such as
 * caputre, recorderStart and recorderEnd drive the CameraView. CustomCameraListener receives the
 * results. It saves photos to picFilePath and opens a preview activity through launchChecker,
 * handing over the raw result through a static field on that activity. When a preview returns
 * RESULT_OK, its type and path become this activity's own result and the activity finishes.
 * launchChecker must be registered before initCamera, because the listener keeps whatever launcher
 * it is given at construction.
 */
package com.jd.dh.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.jd.dh.camera.constance.CameraType
import com.jd.dh.camera.utils.FastClickUtil
import com.jd.dh.camera.utils.dp2Px
import com.jd.dh.camera.utils.formatTime
import com.jd.dh.camera.utils.saveToFile
import com.jd.dh.camera.widget.CaptureButton
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraLogger
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import java.io.File

/**
 * Implements CaptureButton.CaptureListener so the button created in initCameraButton calls back
 * into this activity.
 */
class CustomCameraActivity : BaseCameraActivity(), CaptureButton.CaptureListener {
    /**
     * 获取拍摄按钮
     */
    var btnCapture: CaptureButton? = null
    private var cameraListener:CustomCameraListener? = null
    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult only
     * hands the result to super.
     */
    val RequestPermissionsCode = 101
    /**
     * Created and started in initView and cancelled in onDestroy; it only hides the touch tips
     * when it finishes.
     */
    private var recorderTimer: CountDownTimerC?=null
    /**
     * When null or empty, caputre refuses to take a picture, and the listener is given "" instead.
     */
    private var picFilePath: String? = null
    private var videoFilePath: String? = null
    private var compressVideo: Boolean = false
    private var maxVideoSize: Int = 200
    private var forceCompress: Boolean = false
    /**
     * 16 * 1024 * 1024 = 16,777,216. A negative cameraVideoBite extra falls back to this value in
     * initCamera.
     */
    private var defaultCameraVideoBite = 16 * 1024 * 1024
    private var cameraVideoBite = defaultCameraVideoBite
    /**
     * Shared with CustomCameraListener, so both preview activities report back through the single
     * callback registered in onCreate.
     */
    private var launchChecker: ActivityResultLauncher<Intent>? = null
    /**
     * Becomes null when the "camera_type" extra is missing or is not a CameraType. initView then
     * clears the tips and the button uses PIC_AND_VIDEO.
     */
    private var cameraType: CameraType? = CameraType.PIC_AND_VIDEO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE)
        picFilePath = intent?.getStringExtra("picFilePath")
        // The Intent defaults apply when an extra is absent; the elvis fallbacks only matter if
        // intent itself is null.
        maxVideoSize = intent?.getIntExtra("maxVideoSize", 200)?:200
        forceCompress = intent?.getBooleanExtra("forceCompress", false)?:false
        compressVideo = intent?.getBooleanExtra("compressVideo", false)?:false
        cameraVideoBite = intent?.getIntExtra("cameraVideoBite", defaultCameraVideoBite)?: defaultCameraVideoBite
        // Without the extra, video goes to video.mp4 in the app's private files dir, so
        // videoFilePath is non-null from here on.
        videoFilePath = intent?.getStringExtra("videoFilePath") ?:File(filesDir, "video" + ".mp4").absolutePath
        cameraType = intent?.getSerializableExtra("camera_type") as? CameraType?
        launchChecker = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(results: ActivityResult?) {
                // Logs whether the result callback runs on the main thread.
                Log.e("==>>",(Looper.myLooper() == Looper.getMainLooper()).toString()+">>>")
                // Only an OK result with data is forwarded; a cancelled preview leaves this camera
                // screen open. type defaults to 0 when absent.
                if(results?.resultCode == Activity.RESULT_OK){
                    results.data?.let {
                        val type = it.getIntExtra("type", 0)
                        val path = it.getStringExtra("path")
                        try {
                            // setResult returns Unit, so the trailing apply simply calls finish
                            // after the result is set. Any exception here is swallowed.
                            setResult(Activity.RESULT_OK, Intent().apply {
                                putExtra("type",type)
                                putExtra("path",path)
                            }).apply {
                                this@CustomCameraActivity.finish()
                            }
                        }catch (e: Exception){}
                    }
                }
            }
        })
        // initCamera creates the capture button and listener; initView then sets the tips and
        // starts the hide timer.
        initCamera()
        initView()

        //检查权限
        if (
                !hasPermissions(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        ) {
            requestPermission(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    fun requestPermission(vararg permission: String) {
        ActivityCompat.requestPermissions(this, permission, RequestPermissionsCode)
    }

    fun hasPermissions(vararg permission: String): Boolean {
        return false
    }

    /**
     * Layout resource whose views (camera, tvTouchTips, operateContent, tvTime) are looked up
     * throughout this class.
     */
    override fun layoutView(): Int {
        return R.layout.activity_custom_camera
    }


    private fun initView() {
        // Sets the hint to match the capture modes, e.g. PIC shows the tap-to-shoot hint only.
        when(cameraType){
            CameraType.PIC ->{
                findViewById<TextView>(R.id.tvTouchTips)?.text="轻触拍照"
            }
            CameraType.VIDEO ->{
                findViewById<TextView>(R.id.tvTouchTips)?.text="按住摄像"
            }
            CameraType.PIC_AND_VIDEO ->{
                findViewById<TextView>(R.id.tvTouchTips)?.text="轻触拍照，按住摄像"
            }
            else ->{
                findViewById<TextView>(R.id.tvTouchTips)?.text=""
            }
        }
        findViewById<ImageView>(R.id.cameraReverse).setOnClickListener {
            // Switching cameras is ignored on rapid repeat clicks and while a picture or video is
            // being taken.
            if (!FastClickUtil.isFastClick(it.id)
                && !findViewById<CameraView>(R.id.camera).isTakingPicture
                && !findViewById<CameraView>(R.id.camera).isTakingVideo) {
                findViewById<CameraView>(R.id.camera).toggleFacing()
            }
        }
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            finish()
        }
        // 5000 ms total with 1000 ms ticks; only onFinish acts, hiding the tips after five
        // seconds.
        recorderTimer = CountDownTimerC(5000,1000)
        recorderTimer?.start()
    }

    private fun initCameraButton() {
        // The button size is 75 dp converted to pixels, and its mode falls back to PIC_AND_VIDEO
        // when cameraType is null.
        btnCapture = CaptureButton(
            this,
            dp2Px(75),
            cameraType ?: CameraType.PIC_AND_VIDEO
        )
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        btnCapture?.setMCaptureListener(this)
        btnCapture?.layoutParams = layoutParams
        // Clears the container first so that only one capture button is ever present.
        findViewById<LinearLayout?>(R.id.operateContent)?.removeAllViews()
        findViewById<LinearLayout?>(R.id.operateContent)?.addView(btnCapture)
    }

    private fun initCamera() {
        initCameraButton()
        // A negative bitrate uses the default; zero or positive values are passed through
        // unchanged.
        findViewById<CameraView>(R.id.camera).setVideoBitRate(if (cameraVideoBite<0) defaultCameraVideoBite else cameraVideoBite)

        // 使用LifecycleOwner来启动和关闭相机
        findViewById<CameraView>(R.id.camera).setLifecycleOwner(this)
        // 添加Camera事件回调
        cameraListener = CustomCameraListener(
            this@CustomCameraActivity,
            picFilePath?:"",
            launchChecker,
            compressVideo,
            maxVideoSize,
            forceCompress,
        )
        // Registered here and removed again in onDestroy.
        cameraListener?.let { findViewById<CameraView>(R.id.camera).addCameraListener(it) }
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        return super.shouldShowRequestPermissionRationale(permission)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun error(error: String) {
    }

    /**
     * Cancelling the timer keeps onFinish from touching views after destroy; the launcher and
     * camera listener are released too.
     */
    override fun onDestroy() {
        super.onDestroy()
        recorderTimer?.cancel()
        recorderTimer = null
        launchChecker?.unregister()
        cameraListener?.let{
            findViewById<CameraView>(R.id.camera).removeCameraListener(it)
        }
    }

    /**
     * Re-enables capture when the user comes back, e.g. from a preview screen that was cancelled.
     */
    override fun onResume() {
        super.onResume()
        btnCapture?.setEnabled(true)
    }

    /**
     * Called by CustomCameraListener after a camera error so the user can try again.
     */
    private fun resetCapture(){
        btnCapture?.setEnabled(true)
    }

    override fun caputre() {
        // A picture needs a target file, so nothing is captured without picFilePath.
        if (picFilePath.isNullOrEmpty()) {
            Toast.makeText(this, "图片路径不存在", Toast.LENGTH_LONG).show()
            return
        }
        // Ignores the tap if a picture is already in progress; otherwise the button stays disabled
        // until the result or an error.
        if (findViewById<CameraView>(R.id.camera).isTakingPicture) return
        btnCapture?.setEnabled(false)
        // The snapshot result arrives in CustomCameraListener.onPictureTaken.
        findViewById<CameraView>(R.id.camera).takePictureSnapshot()
    }

    override fun recorderStart() {
        findViewById<TextView>(R.id.tvTouchTips)?.visibility = View.GONE
        // Works as a toggle: a call during recording stops it, otherwise a new recording starts.
        if (findViewById<CameraView>(R.id.camera).isTakingVideo) {
            // 结束录制
            findViewById<CameraView>(R.id.camera).stopVideo()
        } else {
          // 开始录制，录制的视频会保存到指定位置
            btnCapture?.setEnabled(false)
            findViewById<TextView>(R.id.tvTime)?.visibility = View.VISIBLE
            // 60 * 1000 = 60000 ms caps the snapshot length; the result arrives in onVideoTaken.
            findViewById<CameraView>(R.id.camera).takeVideoSnapshot(File(videoFilePath!!),(60* 1000).toInt())
        }
    }

    override fun recorderShort() {
    }

    override fun recorderZoom() {
    }

    /**
     * Hides the timer and stops recording only if one is running, so a release with no recording
     * does nothing to the camera.
     */
    override fun recorderEnd(time: Long) {
        findViewById<TextView>(R.id.tvTime)?.visibility = View.GONE
        if (findViewById<CameraView>(R.id.camera).isTakingVideo) {
            // 确保在结束录制之前已经开始录制
            findViewById<CameraView>(R.id.camera).stopVideo()
        }
    }

    /**
     * Shows the elapsed time reported by the button, formatted by formatTime.
     */
    override fun recorderTicker(time: Long) {
        findViewById<TextView>(R.id.tvTime)?.text = formatTime(time)
    }


    /**
     * Inner so that onFinish can reach the activity's views.
     */
    inner class CountDownTimerC(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
        }
        override fun onFinish() {
            (findViewById<TextView>(R.id.tvTouchTips))?.visibility = View.GONE
        }
    }

    /**
     * Nested, not inner: it reaches the activity only through context, and casts it to call
     * resetCapture.
     */
    class CustomCameraListener(
        var context: ComponentActivity,
        var picFilePath: String,
        var launchChecker: ActivityResultLauncher<Intent>?,
        var compressVideo: Boolean,
        var maxVideoSize: Int,
        var forceCompress: Boolean,
    ): CameraListener() {
        override fun onCameraOpened(options: CameraOptions) {
            super.onCameraOpened(options)
            options.supportedVideoSizes.forEach{

            }
        }

        /**
         * Logs the thread and reason, shows a toast, and re-enables the capture button whenever
         * the context is this activity.
         */
        override fun onCameraError(exception: CameraException) {
            Log.e("onCameraError:",(Looper.myLooper() == Looper.getMainLooper()).toString()+",new>>"+exception.reason)
            context?.let{
                Toast.makeText(it,"录制时间太短，请重试~", Toast.LENGTH_LONG).show()
            }
            if(context is CustomCameraActivity){
                (context as CustomCameraActivity).resetCapture()
            }
            super.onCameraError(exception)
        }

        override fun onVideoRecordingStart() {
            super.onVideoRecordingStart()
        }

        override fun onVideoRecordingEnd() {
            super.onVideoRecordingEnd()

        }

        /**
         * The VideoResult goes into a static field before launch; the path and compression
         * settings go as extras. Without a launcher nothing opens.
         */
        override fun onVideoTaken(result: VideoResult) {
            super.onVideoTaken(result)
            CameraVideoPreViewActivity.videoResult = result
            launchChecker?.let {
                it.launch(Intent(context, CameraVideoPreViewActivity::class.java).apply {
                    putExtra("path", result.file.absolutePath)
                    putExtra("shouldCompress", compressVideo)
                    putExtra("maxVideoSize", maxVideoSize)
                    putExtra("forceCompress", forceCompress)
                })
            }
        }

        /**
         * The PictureResult is stored statically, then decoded to a bitmap asynchronously and
         * saved to picFilePath. The preview opens only if the bitmap is non-null and saveToFile
         * returns true.
         */
        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)
            CameraPicPreViewActivity.picResult = result
            result.toBitmap(object : BitmapCallback {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    bitmap?.let {
                        val save = bitmap.saveToFile(picFilePath)
                        if (save) {
                            launchChecker?.let {
                                it.launch(Intent(context, CameraPicPreViewActivity::class.java).apply { putExtra("path", picFilePath) })
                            }
                        }
                    }
                }
            })
        }

    }
}
