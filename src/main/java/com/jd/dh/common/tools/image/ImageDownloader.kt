/*
 * Saves images into the public DCIM folder and asks the media scanner to index them. Each public
 * download entry point checks its input and the activity state, then requests write-storage
 * permission through JdPermissions. Once granted, either Glide fetches the URL into a cached file
 * or the given Bitmap is used directly. Copying or JPEG encoding runs on an RxJava IO thread, and
 * the toast and scan broadcast run on the main thread. Each save stores its Subscription under the
 * activity's class name, so clearSubscription can cancel it later.
 */
package com.jd.dh.common.tools.image

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import androidx.activity.ComponentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jd.dh.common.tools.permission.JdPermissions
import com.jd.dh.common.tools.toast.JdToast
import com.jd.lib.un.utils.UnFileUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ImageDownloader {

    /**
     * Keyed by activity class name, so two instances of one activity class share a slot and only
     * the latest save is tracked; weak references leave the Subscription objects free to be
     * collected.
     */
    private val subscriptions = hashMapOf<String, WeakReference<Subscription>>()

    fun download(
        activity: ComponentActivity,
        imageUrl: String?
    ) {
        if (imageUrl.isNullOrEmpty()) {
            return
        }
        // A finishing or destroyed activity cannot host the permission request or the Glide load,
        // so nothing starts.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        JdPermissions.with(activity)
            .onGranted {
                JdToast.toast("正在保存图片...")
                // downloadOnly yields Glide's cached file rather than a decoded image;
                // saveFileToAlbum copies that file.
                Glide.with(activity).downloadOnly().load(imageUrl).into(object : CustomTarget<File>() {
                    override fun onResourceReady(file: File, transition: Transition<in File>?) {
                        saveFileToAlbum(activity, file)
                    }

                    // No resource is held past onResourceReady, so there is nothing to release
                    // here.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        JdToast.toast("保存图片失败")
                        super.onLoadFailed(errorDrawable)
                    }
                })
            }.onDenied {
                JdToast.toast("请打开存储空间权限")
            }.request(Manifest.permission.WRITE_EXTERNAL_STORAGE to "读写设备上的照片及文件")
    }

    /**
     * maxKb is used only when dontCompress is false; the bitmap is always encoded as JPEG, even
     * though the file name ends in .png.
     */
    fun download(
        activity: ComponentActivity,
        imageBitmap: Bitmap?,
        dontCompress: Boolean,
        maxKb: Int,
    ) {
        if (imageBitmap == null) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        JdPermissions.with(activity)
            .onGranted {
                JdToast.toast("正在保存图片...")
                saveBitmapToAlbum(activity, imageBitmap, dontCompress, maxKb)
            }.onDenied {
                JdToast.toast("请打开存储空间权限")
            }.request(Manifest.permission.WRITE_EXTERNAL_STORAGE to "读写设备上的照片及文件")
    }

    /**
     * Unsubscribes only if the weak reference still resolves and is not already unsubscribed, then
     * drops the key in every case.
     */
    fun clearSubscription(activity: ComponentActivity) {
        val key = activity.javaClass.name
        subscriptions[key]?.get()?.let {
            if (it.isUnsubscribed) {
                null
            } else it
        }?.apply { this.unsubscribe() }
        subscriptions.remove(key)
    }

    private fun saveFileToAlbum(activity: ComponentActivity, file: File) {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // The millisecond timestamp keeps names distinct per call; two saves in the same
        // millisecond would target the same path.
        val imageAbsolutePath = "${path.absolutePath}/pet_doctor_img_${System.currentTimeMillis()}.png"
        val subscription = Observable.create<Boolean> {
            val dest = File(imageAbsolutePath)
            val result = UnFileUtils.copyFile(file.absolutePath, dest.absolutePath)
            // Only registers the cached source for deletion when the VM exits; it is not removed
            // now.
            file.deleteOnExit()
            // A false result from copyFile reaches the failure toast in the success callback.
            it.onNext(result)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result) {
                                // The scan broadcast with a file URI lets gallery apps pick up the
                                // new image.
                                activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imageAbsolutePath")))
                                JdToast.toast("图片保存完成")
                            } else {
                                JdToast.toast("图片保存失败")
                            }
                        },
                        {
                            JdToast.toast("图片保存失败")
                        }
                )
        // Replaces any earlier entry for this activity class.
        subscriptions[activity.javaClass.name] = WeakReference(subscription)
    }

    private fun saveBitmapToAlbum(activity: ComponentActivity, bitmap: Bitmap, dontCompress: Boolean, maxKb: Int) {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val imageAbsolutePath = "${path.absolutePath}/pet_doctor_img_${System.currentTimeMillis()}.png"
        val subscription = Observable.create<Unit> {
            val outPutStream = ByteArrayOutputStream()
            // JPEG quality, from 0 to 100.
            var options = 100
            val format = Bitmap.CompressFormat.JPEG
            bitmap.compress(format, options, outPutStream)
            if (!dontCompress) {
                // Lower the JPEG quality in steps of 5 until the data fits in maxKb or quality reaches 5
                while (outPutStream.toByteArray().size > maxKb * 1024) {
                    // Reset so each pass holds only the newest encoding instead of appending to
                    // the old one.
                    outPutStream.reset()
                    // Example: with maxKb 200, a 900 KB encoding at quality 100 is retried at 95,
                    // 90 and so on until it is under 204800 bytes; at quality 5 the loop stops
                    // even if the data is still too large.
                    options -= 5
                    if (options <= 5) {
                        options = 5
                    }
                    bitmap.compress(format, options, outPutStream)
                    if (options == 5) {
                        break
                    }
                }
            }
            var fos: FileOutputStream? = null
            try {
                val file = File(imageAbsolutePath)
                if (file.exists()) {
                    file.exists()
                }
                // Creates the file, or truncates it if it already exists.
                fos = FileOutputStream(file)
                val bytes = outPutStream.toByteArray()
                fos.write(bytes)
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // Routes the failure to the error callback, which shows the failure toast; the
                // return keeps onNext from also firing.
                it.onError(e)
                return@create
            } finally {
                outPutStream.reset()
                // Closes the stream when an exception skipped the close inside the try block.
                fos?.close()
            }
            it.onNext(Unit)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imageAbsolutePath")))
                            JdToast.toast("图片保存完成")
                        },
                        {
                            JdToast.toast("图片保存失败")
                        }
                )
        subscriptions[activity.javaClass.name] = WeakReference(subscription)
    }
}
