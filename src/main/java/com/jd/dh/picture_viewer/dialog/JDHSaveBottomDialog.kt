/*
 * A bottom-sheet dialog offers Save and Cancel for one image or video URL. On Save it either
 * copies a local file or downloads a remote one, into saveParentPath or else the DCIM default
 * path. Its constructor properties are written to and read back from the instance-state Bundle,
 * and a dialog restored with a saved picBean closes itself at once. When storage permission is
 * missing, it hands itself and the URL to the controller's preViewListener. A later saveToDcIm
 * call with the same URL then runs the same copy path.
 */
package com.jd.dh.picture_viewer.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jd.dh.picture_viewer.R
import com.jd.dh.picture_viewer.bean.PicBean
import com.jd.dh.picture_viewer.controller.JDHPreViewController
import com.jd.dh.picture_viewer.down.JDHDownloadListener
import com.jd.dh.picture_viewer.down.JDHImageDownloadHelper
import com.jd.dh.picture_viewer.util.PermissionUtils
import com.jd.dh.picture_viewer.util.formatImgUrl
import com.jd.dh.picture_viewer.util.getDCIMDefaultPath
import com.jd.dh.picture_viewer.util.getLocalFilePathByUrl

class JDHSaveBottomDialog(
    var picBean: PicBean?,
    var saveParentPath: String?,
    var url: String,
    var isLocalPath: Boolean,
    var isVideo: Boolean,
    var jDHSaveListenerImpl: JDHDownloadListener?
) :
    BottomSheetDialogFragment() {

    /**
     * No-arg constructor for framework recreation: url starts empty and both flags false until
     * onCreate restores them from the Bundle.
     */
    constructor() : this(null, null, "", false, false, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.jdh_preview_CustomBottomSheetDialogTheme)

        savedInstanceState?.run {
            // The safe cast leaves picBean null when the key is absent or holds another Parcelable
            // type.
            picBean = this.getParcelable<Parcelable>("picBean") as? PicBean
            saveParentPath = getString("saveParentPath")
            url = getString("url", "")
            isLocalPath = getBoolean("isLocalPath")
            isVideo = getBoolean("isVideo")
            // Only onSaveInstanceState writes "picBean", so a non-null value means the fragment
            // was rebuilt after being torn down. jDHSaveListenerImpl is not in the Bundle and
            // stays null here, and the sheet dismisses itself instead of showing again.
            if (picBean != null) {
                //说明销毁过
                try {
                    //先关闭自己
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // picBean and saveParentPath are written only when non-null, so a missing key reads back
        // as null on restore.
        picBean?.let {
            outState.putParcelable("picBean", it)
        }
        saveParentPath?.let {
            outState.putString("saveParentPath", it)
        }
        outState.putString("url", url)
        outState.putBoolean("isLocalPath", isLocalPath)
        outState.putBoolean("isVideo", isVideo)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The layout is inflated without a parent and wired by initView before it becomes the
        // dialog content.
        dialog.setContentView(
            LayoutInflater.from(context)
                .inflate(R.layout.jdh_dialog_save_bottom_layout, null).apply {
                    initView(this)
                })

        return dialog
    }

    private fun initView(rootView: View) {
        rootView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            //关闭弹窗
            dismissAllowingStateLoss()
        }
        rootView.findViewById<TextView?>(R.id.tvSave)?.setOnClickListener {
            // Both branches dismiss first, so the sheet closes whether the save starts here or is
            // handed off.
            if (PermissionUtils.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                //有权限，直接保存，保存路径存在 参数中
                dismissAllowingStateLoss()
                internalCopy(url)
            } else {
                // Without WRITE_EXTERNAL_STORAGE nothing is saved here; if preViewListener is null
                // the tap only closes the sheet.
                dismissAllowingStateLoss()
                //无权限，交由外部申请权限
                JDHPreViewController.preViewListener?.onRequestStoragePermission(
                    activity as ViewModelStoreOwner?,
                    this,
                    url
                )
            }
        }
    }

    /**
     * The URL must equal the one this dialog holds, so a null URL or a permission result for
     * another item does nothing.
     */
    fun saveToDcIm(url: String?) {
        if (url != null && url == this.url) {
            internalCopy(url)
        }
    }

    private fun internalCopy(url: String?) {
        // The target file name comes from getLocalFilePathByUrl under saveParentPath, falling back
        // to getDCIMDefaultPath when that is null.
        if (isLocalPath) {
            //是本地路径，直接保存
            JDHImageDownloadHelper
                .getInstance()
                .copyFile(
                    isVideo,
                    url,
                    getLocalFilePathByUrl(url, saveParentPath ?: getDCIMDefaultPath(), true
                    ),
                    jDHSaveListenerImpl
                )
        } else {
            //外链下载
            val imageUrlFormat = formatImgUrl(url ?: "")
            // The target path and the downloaded source both use the formatted URL, so they match;
            // a null url becomes "".
            val path = getLocalFilePathByUrl(
                imageUrlFormat,
                saveParentPath ?: getDCIMDefaultPath(),
                true
            )
            JDHImageDownloadHelper
                .getInstance().downloadImageNew(isVideo, formatImgUrl(url ?: ""), path, true, 0, jDHSaveListenerImpl)
        }
    }
}
