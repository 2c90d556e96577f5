/*
 * Small independent helpers for the camera code: screen measurements, writing bytes or bitmaps to
 * files, deleting files and formatting durations. Each file writer creates a missing parent
 * directory before opening its stream. Most failures are printed and turned into a null or false
 * result. The exception is saveBitmap, which rethrows its IOException, and Bitmap.saveToFile
 * catches that and returns false.
 */
package com.jd.dh.camera.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.text.TextUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * If the dimension lookup throws, the exception is swallowed and 0 is returned.
 */
fun getStatusBarHeight(context: Context): Int {
    var result = 0
    try {
        // 获取状态栏高度的资源id
        var resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        //根据资源ID获取状态栏高度
        result = context.resources.getDimensionPixelSize(resourceId)
    } catch (e: Exception) {
    }
    return result
}

/**
 * Returns the file only after the bytes are written, and null when the path has no parent
 * directory or writing throws.
 */
fun byteArrayToFile(filePath: String, byteData: ByteArray): File? {
    var bos: BufferedOutputStream? = null
    var fos: FileOutputStream? = null
    return try {
        val file = File(filePath)
        val parentFile = file.parentFile ?: return null
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        fos = FileOutputStream(file)
        bos = BufferedOutputStream(fos)
        bos.write(byteData)
        file
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        // Closing the buffered stream flushes it before the file stream beneath it is closed.
        if (bos != null) {
            try {
                bos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        if (fos != null) {
            try {
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }
}

/**
 * 判断文件是否存在。
 * @param filePath 文件的路径
 */
fun isFileExist(filePath: String?): Boolean {
    // Besides checking existence, this creates the parent directory when it is missing.
    var exist = false
    if (!TextUtils.isEmpty(filePath)) {
        val file = File(filePath!!)
        val parentFile = file.parentFile
        if (parentFile != null) {
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            if (file.exists()) {
                exist = true
            }
        }
    }
    return exist
}

/**
 * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75 gives
 * 27.5+0.5 = 28.
 */
fun dp2Px(value: Float): Int {
    val dp: Float = value
    val scale: Float = Resources.getSystem().displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

/**
 * Unlike the Float overload, the 0.5 offset is kept and not truncated, e.g. 10 at density 1.5
 * returns 15.5.
 */
fun dp2Px(value: Int): Float {
    val dp: Int = value
    val scale: Float = Resources.getSystem().displayMetrics.density
    return dp * scale + 0.5f
}

fun deleteFile(filePath: String?) {
    try {
        if (filePath != null){
            File(filePath).delete()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 保存bitmap到指定文件
 * @param filePath 文件路径
 * @return 是否保存成功
 */
fun Bitmap.saveToFile(filePath: String?): Boolean {
    // Returns false for a null path, a path with no parent, or any exception from saveBitmap.
    return try {
        if (filePath != null) {
            val file = File(filePath)

            val parentFile = file.parentFile
            if (parentFile != null) {
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                saveBitmap(file, this)
                return true
            }
            return false
        }

        false
    } catch (e: Exception) {

        false
    }
}

fun saveBitmap(file: File, bitmap: Bitmap) {
    try {
        // The stream is closed by use even when compression fails.
        FileOutputStream(file).use { fOut ->
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                throw IOException("Bitmap compress failed")
            }
            fOut.flush()
        }
    } catch (e: IOException) {
        e.printStackTrace()
        throw e
    }
}

/**
 * Milliseconds are truncated to whole seconds and shown as mm:ss, e.g. 65000 gives "01:05".
 * Anything under 1000 gives "00:00". Minutes are not capped, so 6000000 gives "100:00".
 */
fun formatTime(time: Long): String {
    if (time < 1000) {
        return "00:00"
    } else if (time < 60 * 1000) {
        val sec = time / 1000

        if (sec < 10) {
            return "00:0$sec"
        } else {
            return "00:$sec"
        }
    } else {
        val sec = time / 1000

        val min = sec / 60 // 分钟
        val s = sec % 60 // 秒

        var minString = min.toString()
        var sString = s.toString()
        if (min < 10) {
            minString = "0$min"
        }
        if (s < 10) {
            sString = "0$s"
        }

        return "$minString:$sString"
    }
}
