/*
 * Downloads an image from a URL and saves a copy to the public DCIM folder. download reports
 * failure at once for a null or empty URL. Otherwise Glide fetches the image into a cached file
 * and hands it to saveFileToAlbum, which copies it on an IO coroutine tied to the activity's
 * lifecycle and then asks the media scanner to index the copy. The callback gets true only after
 * the copy succeeds and the broadcast is sent; a load failure, failed copy or exception gives
 * false.
 */
package com.jd.lib.comwv.utils

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jd.lib.un.utils.UnFileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ImageUtils {
    @JvmStatic
    fun download(
        activity: FragmentActivity,
        imageUrl: String?,
        onDownloadResult: (success: Boolean) -> Unit
    ) {
        // A null or empty URL reports failure straight away, without starting any Glide request.
        if (imageUrl.isNullOrEmpty()) {
            onDownloadResult(false)
            return
        }

        Glide.with(activity)
            .downloadOnly()
            .load(imageUrl)
            .into(object : CustomTarget<File>() {
                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {

                }

                // Because downloadOnly was requested, the resource is the file on disk, not
                // decoded pixels.
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    saveFileToAlbum(activity, resource, onDownloadResult)
                }

                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                    onDownloadResult(false)
                    super.onLoadFailed(errorDrawable)
                }
            })
    }

    private fun saveFileToAlbum(
        activity: FragmentActivity,
        file: File,
        onDownloadResult: (success: Boolean) -> Unit
    ) {
        // 创建目标文件路径
        val environment = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // The millisecond timestamp keeps the names of separate saves distinct, and the extension
        // is always .png.
        val imgPath = environment.absolutePath + "/dh_img_" + System.currentTimeMillis() + ".png"
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val targetFile = File(imgPath)
                val isCopySuccess = UnFileUtils.copyFile(file.absolutePath, targetFile.absolutePath)
                file.deleteOnExit()
                if (isCopySuccess) {
                    // The scan broadcast and the success callback both run on the main thread.
                    withContext(Dispatchers.Main) {
                        // 通知更新相册
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val uri = Uri.parse("file://$imgPath")
                        intent.data = uri
                        activity.sendBroadcast(intent)
                        onDownloadResult(true)
                    }

                } else {
                    onDownloadResult(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onDownloadResult(false)
            }
        }
    }
}
