/*
 * Answers the picture viewer's callbacks. The three cache methods share one MMKV store and name
 * entries with a prefix, so an image and a video with the same key never collide. Video resolution
 * and timings reuse the image ones, and both go through JfsImgUtil. A save request either saves at
 * once or asks for storage permission, and the result is shown as a toast.
 */
package com.jd.dh

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.jd.dh.common.tools.toast.JdToast
import com.jd.dh.common.utils.JfsImgUtil
import com.jd.dh.picture_viewer.dialog.JDHSaveBottomDialog
import com.jd.dh.picture_viewer.listener.JDHPreViewListener
import com.tencent.mmkv.MMKV

/**
 * The picture viewer's key to URL resolution: a storage key becomes its http URL, kept in MMKV
 * ("url~validTime") for two hours less a safety margin; the storage permission before a save, and
 * the save's result told to the user.
 */
class PictureViewListener(private val app: Application) : JDHPreViewListener() {

    /**
     * Lazy, so the MMKV file under getPreViewCachePath(app) is opened only on the first cache
     * access.
     */
    private val store: MMKV by lazy { MMKV.mmkvWithID("preview_url", getPreViewCachePath(app)) }

    /**
     * Key "abc" becomes "img_abc" or "video_abc". A null key becomes "img_null", because Kotlin's
     * string concatenation prints null.
     */
    private fun name(key: String?, isVideo: Boolean) = (if (isVideo) "video_" else "img_") + key

    override suspend fun getUrlByKey(key: String?, isVideo: Boolean): String? = store.getString(name(key, isVideo), null)

    override suspend fun setUrlByKey(key: String?, url: String?, isVideo: Boolean) {
        store.putString(name(key, isVideo), url)
    }

    override suspend fun clearCacheByKey(key: String?, isVideo: Boolean) {
        // Clearing writes null under the same name rather than calling a separate remove.
        store.putString(name(key, isVideo), null)
    }

    override suspend fun isImageRrlByKeyValidLongTime() = true

    override suspend fun getImageRrlByKey(key: String?): Pair<Boolean, String?> {
        val url = JfsImgUtil.getHttpUrl(key)
        // The flag is true only for a non-null, non-empty URL, so both null and "" give false.
        return Pair(!url.isNullOrEmpty(), url)
    }

    /**
     * 5 × 60 × 1000 = 300 000 ms, which is 5 minutes.
     */
    override suspend fun ensureImageUrlCacheSafeTime() = 5 * 60 * 1000L

    /**
     * 2 × 60 × 60 × 1000 = 7 200 000 ms. Less the 300 000 ms margin, that leaves 6 900 000 ms, or
     * 115 minutes.
     */
    override suspend fun imgCacheUrlTime() = 2 * 60 * 60 * 1000L

    override suspend fun getVideoRrlByKey(key: String?) = getImageRrlByKey(key)

    override suspend fun isVideoRrlByKeyValidLongTime() = true

    override suspend fun ensureVideoUrlCacheSafeTime() = ensureImageUrlCacheSafeTime()

    override suspend fun videoCacheUrlTime() = imgCacheUrlTime()

    override fun onRequestStoragePermission(component: ViewModelStoreOwner?, fragment: JDHSaveBottomDialog, url: String) {
        // Only a FragmentActivity can be asked. Any other owner, or null, returns without saving
        // or asking.
        val activity = component as? FragmentActivity ?: return
        // From API 33 the save goes ahead unchecked. Below that, it needs the permission to be
        // granted already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            fragment.saveToDcIm(url)
        } else {
            // The answer goes to the activity's onRequestPermissionsResult with request code 1.
            // This method does not save after the request.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }
    }

    override fun onSaveSuccess(tag: String?, filePath: String?) {
        JdToast.success("保存成功")
    }

    override fun onSaveFail(tag: String?, msg: String?) {
        JdToast.fail("保存失败")
    }
}
