/*
 * Shows one picture from a PicBean in a zoomable BigImageView, lets the user download its original
 * on demand and offers a save dialog on long press. getInstance packs the bean and paths into
 * arguments, onCreate reads them back and creates the folders, and onCreateView builds the view
 * and listeners before calling renderFragment. renderFragment resolves the URL to show, off the
 * main thread when needed, and wires the origin button and long press. Download results come back
 * through two JDHDownloadListenerImpl instances: one updates the origin button and re-renders the
 * fragment, the other forwards save events to JDHPreViewController.preViewListener.
 */
package com.jd.dh.picture_viewer.preview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.piasy.biv.view.BigImageView
import com.github.piasy.biv.view.GlideImageViewFactory
import com.jd.dh.picture_viewer.R
import com.jd.dh.picture_viewer.bean.PicBean
import com.jd.dh.picture_viewer.controller.JDHPreViewController
import com.jd.dh.picture_viewer.dialog.JDHSaveBottomDialog
import com.jd.dh.picture_viewer.down.JDHDownloadListener
import com.jd.dh.picture_viewer.util.TypeEnum
import com.jd.dh.picture_viewer.util.formatImgUrl
import com.jd.dh.picture_viewer.util.getDownLoadUrl
import com.jd.dh.picture_viewer.util.getLocalFilePathByUrl
import com.jd.dh.picture_viewer.util.getPercent
import com.jd.dh.picture_viewer.util.getRealShowUrl
import com.jd.dh.picture_viewer.util.getRealShowUrlByKey
import com.jd.dh.picture_viewer.util.getSaveLoadUrl
import com.jd.dh.picture_viewer.util.getShowUrl
import com.jd.dh.picture_viewer.util.isOriginBtnShow
import com.jd.dh.picture_viewer.widget.ImgIndicator
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JDHPicPreViewFragment : Fragment() {
    private var photoView: BigImageView? = null

    private var tvOrigin: TextView? = null

    private var picBean: PicBean? = null

    /**
     * Listener for downloads started from the save dialog. isSave is true, so events go to
     * preViewListener.
     */
    private var jDHSaveListenerImpl: JDHDownloadListenerImpl? = null
    /**
     * Listener for the original-image download started by tvOrigin. Events update that button and
     * re-render on success.
     */
    private var jDHDownloadListenerImpl: JDHDownloadListenerImpl? = null
    private var saveParentPath: String? = null
    private var originParentPath: String? = null
    private var forbidSave: Boolean = false

    /**
     * Page position from the arguments. It is passed to the download helper along with each
     * download.
     */
    private var pos: Int = 0

    fun onLoadImgStart(isFirst: Boolean) {
    }

    fun onLoadImgSuccess() {
    }

    fun onLoadImgFail() {
    }

    /**
     * The first launch is used only when the show URL's type is not NONE. In that case the URL is
     * looked up by key on the IO dispatcher and then loaded on Main. If the lookup returns an
     * empty result, an empty path is loaded. The origin button starts with whatever visibility it
     * already has until the second coroutine sets it. This method runs again after an original
     * finishes downloading, so its listeners are set again each time.
     */
    private fun renderFragment(isFirst: Boolean) {
        activity?.let {
            val url = getRealShowUrl(getShowUrl(picBean, it, originParentPath, false), picBean)
            // The result is a pair: the URL or path, and a type id. When the type is NONE the
            // first value is loaded directly, and a null value becomes an empty string.
            if (url.second == TypeEnum.NONE.id) {
                loadImage(url.first ?: "")
            } else {
                try {
                    lifecycleScope.launch(Dispatchers.IO) {
                        val nUrl = getRealShowUrlByKey(picBean, it, originParentPath, false)
                        withContext(Dispatchers.Main) {
                            if (!TextUtils.isEmpty(nUrl)) {
                                loadImage(nUrl ?: "")
                            } else {
                                loadImage("")
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    onLoadImgFail()
                }
            }
            lifecycleScope.launch(Dispatchers.IO) {
                val isShow = isOriginBtnShow(picBean, it, originParentPath, false)
                withContext(Dispatchers.Main) {
                    tvOrigin?.visibility = if (isShow) View.VISIBLE else View.GONE
                }
            }

            // When forbidSave is true, no long-press listener is set here, so the save dialog
            // cannot be opened from the image.
            if (!forbidSave) {
                photoView?.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        internalSaveToDcIm(picBean)
                        return true
                    }
                })
            }

            tvOrigin?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The button stays disabled until the download listener reports success,
                    // cancel or failure and turns it back on. This keeps repeated taps from
                    // starting more downloads.
                    v?.isEnabled = false
                    tvOrigin?.text = "下载中..."
                    lifecycleScope.launch(Dispatchers.IO) {
                        val realUrl = getDownLoadUrl(picBean, this)?.first ?: ""
                        // The local file name is derived from the formatted originUrl, as its
                        // readers look it up, or from originalImgKey when originUrl is empty.
                        val url = if (!TextUtils.isEmpty(picBean?.originUrl)) formatImgUrl(picBean?.originUrl ?: "")
                        else picBean?.originalImgKey ?: ""
                        // The download is written to originParentPath under a name derived from
                        // that key.
                        val filePath = getLocalFilePathByUrl(url, originParentPath, false)
                        com.jd.dh.picture_viewer.down.JDHImageDownloadHelper.getInstance()
                            .downloadImageNew(
                                false,
                                realUrl,
                                filePath,
                                false,
                                pos,
                                jDHDownloadListenerImpl
                            )
                    }
                }
            })
        }
    }

    /**
     * The save URL is resolved on IO. The dialog is shown on Main only when the first value of the
     * pair is non-null; otherwise nothing happens. The fragment's context is read once before
     * launching.
     */
    private fun internalSaveToDcIm(picBean: PicBean?) {
        val ctx = context
        if (ctx != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                val pairRes = getSaveLoadUrl(picBean, ctx, originParentPath, false)
                withContext(Dispatchers.Main) {
                    pairRes.first?.let { it ->
                        val bottomDialog =
                            JDHSaveBottomDialog(
                                picBean,
                                saveParentPath,
                                it,
                                pairRes.second,
                                false,
                                jDHSaveListenerImpl
                            )
                        try {
                            // DialogFragment.show can throw IllegalStateException after the host's
                            // state has been saved. Such failures are swallowed, and no dialog
                            // appears.
                            bottomDialog.show(this@JDHPicPreViewFragment.childFragmentManager, "save")
                        } catch (e: java.lang.Exception) {

                        }

                    }
                }
            }
        }
    }

    companion object {
        /**
         * The Bundle keys must match the ones onCreate reads. Because the values travel as
         * arguments, they are still there when the system recreates the fragment.
         */
        fun getInstance(
            picBean: PicBean?,
            position: Int,
            saveParentPath: String?,
            originParentPath: String?,
            forbidSave: Boolean
        ): JDHPicPreViewFragment {
            val fragment = JDHPicPreViewFragment()
            val args = Bundle()
            args.putParcelable("data", picBean)
            args.putInt("pos", position)
            args.putString("saveParentPath", saveParentPath)
            args.putString("originParentPath", originParentPath)
            args.putBoolean("forbidSave", forbidSave)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            picBean = getParcelable<PicBean>("data")
            pos = getInt("pos")
            saveParentPath = getString("saveParentPath")
            originParentPath = getString("originParentPath")
            forbidSave = getBoolean("forbidSave", false)
            // mkdirs creates any missing parent folders. Errors are ignored, so a folder that
            // cannot be created only shows up later as a failed save or download.
            if (!TextUtils.isEmpty(saveParentPath)) {
                try {
                    File(saveParentPath).mkdirs()
                } catch (e: java.lang.Exception) {

                }
            }

            if (!TextUtils.isEmpty(originParentPath)) {
                try {
                    File(originParentPath).mkdirs()
                } catch (e: java.lang.Exception) {

                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The inflater comes from the container's context, not from the parameter. A null
        // container is passed through to LayoutInflater.from unchanged.
        val view = LayoutInflater.from(container?.context)
            .inflate(R.layout.jdh_picture_pic_item, container, false)
        this.photoView = view.findViewById<BigImageView>(R.id.photo)
        tvOrigin = view.findViewById<TextView>(R.id.tvOrigin)
        // Both listeners hold the same button and image view. Only the isSave flag decides where
        // their events go.
        jDHDownloadListenerImpl = JDHDownloadListenerImpl(this, tvOrigin, photoView, false)
        jDHSaveListenerImpl = JDHDownloadListenerImpl(this, tvOrigin, photoView, true)
        photoView?.setProgressIndicator(ImgIndicator())
        photoView?.setImageViewFactory(object : GlideImageViewFactory() {
            // If construction throws, null is returned. The 5.0 maxScale caps how far the still
            // image can be zoomed in.
            override fun createStillImageView(context: Context): SubsamplingScaleImageView? {
                var subsamplingScaleImageView: SubsamplingScaleImageView? = null
                try {
                    subsamplingScaleImageView = SubsamplingScaleImageView(context)
                    // 进行你所需要的配置
                    subsamplingScaleImageView.maxScale = 5.0f
                } catch (e: Exception) {

                }

                return subsamplingScaleImageView
            }
        })
        // A single tap on the image finishes the host activity, which closes the viewer.
        photoView?.setOnClickListener {
            activity?.finish()
        }
        photoView?.setTapToRetry(false)
        renderFragment(true)
        return view
    }

    override fun onDestroyView() {
        Log.e("===>>>", "33333")
        super.onDestroyView()
        // The fragment can outlive its view, so the references are cleared here. Later callbacks
        // reach them through null-safe calls or weak references and simply do nothing.
        photoView = null
        tvOrigin = null
    }

    fun loadImage(url: String) {
        // Any string starting with "http", including https, is treated as a remote URI. Everything
        // else is treated as a local file path and wrapped with Uri.fromFile.
        if (url.startsWith("http")) {
            photoView?.showImage(Uri.parse(url))
        } else {
            photoView?.showImage(Uri.fromFile(File(url)))
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending downloads tagged with the formatted original and thumbnail URLs are cancelled
        // when the fragment is destroyed. A URL that is empty is skipped.
        if (!TextUtils.isEmpty(picBean?.originUrl)) {
            com.jd.dh.picture_viewer.down.JDHImageDownloadHelper.getInstance()
                .cancelDownloadByTag(formatImgUrl(picBean?.originUrl ?: ""))
        }
        if (!TextUtils.isEmpty(picBean?.thumbnailUrl)) {
            com.jd.dh.picture_viewer.down.JDHImageDownloadHelper.getInstance().cancelDownloadByTag(
                formatImgUrl(picBean?.thumbnailUrl ?: "")
            )
        }

    }


    /**
     * The listener is handed to the download helper's singleton, which can outlive this fragment.
     * For that reason it keeps only weak references to the fragment and views.
     */
    class JDHDownloadListenerImpl(
        context: JDHPicPreViewFragment?,
        progress: TextView?,
        imageView: BigImageView?,
        var isSave: Boolean
    ) : JDHDownloadListener() {
        /**
         * Each reference stays null if the matching constructor argument was null. Every use goes
         * through ?.get(), so updates for collected or absent objects are skipped.
         */
        private var ctxPro: WeakReference<JDHPicPreViewFragment>? = null
        private var refPro: WeakReference<TextView>? = null
        private var refImg: WeakReference<BigImageView>? = null

        init {
            context?.let {
                ctxPro = WeakReference(context)
            }
            progress?.let {
                refPro = WeakReference(progress)
            }
            imageView?.let {
                refImg = WeakReference(imageView)
            }
        }

        /**
         * A start event is forwarded only for saves. For the origin download, the click handler
         * has already set the button text.
         */
        override fun onUIResponseStart(tag: String?, pos: Int) {
            if (isSave) {
                if (JDHPreViewController.preViewListener != null) {
                    JDHPreViewController.preViewListener
                        ?.onSaveStart(tag, ctxPro?.get()?.activity)
                }
            }
        }

        override fun onUIResponseProgress(
            tag: String?,
            pos: Int,
            bytesWritten: Long,
            contentLength: Long
        ) {
            // The label combines a fixed prefix with getPercent of the bytes written and the total
            // length. It is shown only on the origin button; saves pass the raw byte counts to
            // preViewListener instead.
            var proUi = "下载中(" + getPercent(
                bytesWritten,
                contentLength
            ) + ")"
            if (!isSave) {
                refPro?.get()?.apply {
                    text = proUi
                }
            } else {
                if (JDHPreViewController.preViewListener != null) {
                    JDHPreViewController.preViewListener
                        ?.onSaveProgress(tag, bytesWritten, contentLength)
                }
            }
        }

        override fun onUIResponseCancel(tag: String?, pos: Int) {
            // The helper's task entry for this tag is removed before the UI is reset. Failure does
            // the same.
            tag?.let {
                com.jd.dh.picture_viewer.down.JDHImageDownloadHelper.getInstance()
                    .removeDownLoadTasks(it)
            }
            if (!isSave) {
                refPro?.get()?.apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                    text = "查看原图"
                }
            } else {
                if (JDHPreViewController.preViewListener != null) {
                    JDHPreViewController.preViewListener?.onSaveCancel(tag)
                }
            }
        }

        override fun onUIResponseSuccess(tag: String?, pos: Int, filePath: String?) {
            // On success the button is hidden but re-enabled. The fragment is then re-rendered so
            // the show URL and origin-button visibility are resolved again.
            if (!isSave) {
                refPro?.get()?.apply {
                    visibility = View.GONE
                    isEnabled = true
                    text = "查看原图"
                }
                if (ctxPro?.get() != null) {
                    ctxPro?.get()?.renderFragment(false)
                }
            } else {

                //发送广播通知相册更新
                ctxPro?.get()?.activity?.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$filePath")
                    )
                )
                if (JDHPreViewController.preViewListener != null) {
                    JDHPreViewController.preViewListener?.onSaveSuccess(tag, filePath)
                }
            }
        }

        override fun onUIResponseFailure(tag: String?, pos: Int, msg: String?) {
            tag?.let {
                com.jd.dh.picture_viewer.down.JDHImageDownloadHelper.getInstance()
                    .removeDownLoadTasks(it)
            }
            if (isSave) {
                if (JDHPreViewController.preViewListener != null) {
                    JDHPreViewController.preViewListener?.onSaveFail(tag, msg)
                }
            } else {
                refPro?.get()?.apply {
                    visibility = View.VISIBLE
                    isEnabled = true
                    text = "查看原图"
                }
            }
        }
    }
}
