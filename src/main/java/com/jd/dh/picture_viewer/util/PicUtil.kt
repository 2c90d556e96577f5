/*
 * Works out where preview images are cached on disk and which local path or remote link to show,
 * save or download for a PicBean. Cached files are named by hashing a url or image key under the
 * directory from getDefaultPath, or under the DCIM directory when saving, and localFileExist
 * checks whether they are there. getShowUrl and getSaveLoadUrl try sources in the same order:
 * local origin file, cached original, local or cached thumbnail, cached compressed image, then
 * remote links. Image keys become links through the preview listener on JDHPreViewController,
 * whose key cache is read and refilled when links are long-lived.
 */
package com.jd.dh.picture_viewer.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.jd.dh.picture_viewer.bean.PicBean
import com.jd.dh.picture_viewer.controller.JDHPreViewController
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 下载路径
 */
fun getDefaultPath(): String {
    // Declared outside the try so the fallback on the last line can use whatever name was resolved
    // before a failure.
    var fileName: String? = null
    try {
        fileName = JDHPreViewController.preViewListener?.getDefaultDownLoadPathInDataDirection()
        // A null or empty name, including the case where no listener is set, falls back to
        // "preImg".
        if (TextUtils.isEmpty(fileName)) {
            fileName = "preImg"
        }
        // getExternalFilesDir(null) can return null when external storage is unavailable, and the
        // !! then throws into the catch, which leads to the app-private getDir fallback.
        val path = JDHPreViewController.application.getExternalFilesDir(null)!!.absolutePath + File.separator +
                fileName
        val file = File(path)
        // The directory is created up front so callers can write a hashed file straight into it,
        // and the result of mkdirs is not checked.
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Context.getDir creates the directory in the app's private storage if it is missing.
    return JDHPreViewController.application.getDir(fileName, Context.MODE_PRIVATE).absolutePath
}

/**
 * 相册保存地址
 */
fun getDCIMDefaultPath(): String {
    try {
        // Any exception yields an empty string, which callers may then pass on as a parent path.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

/**
 * 根据图片链接获取path
 * @param url 图片链接
 * @param parentPath 父路径
 * @param isSave 是否是要保存的路径 如果是 不走缓存
 */
fun getLocalFilePathByUrl(url: String?, parentPath: String? = getDefaultPath(), isSave: Boolean = false): String {
    // An empty url yields "", which localFileExist treats as a missing file.
    if (TextUtils.isEmpty(url)) {
        return ""
    }
    // The default parentPath is evaluated at the call, so only an explicit null or "" reaches this
    // branch: saves resolve to DCIM, and everything else resolves to the default cache directory.
    val path = if (TextUtils.isEmpty(parentPath)) {
        if (isSave) {
            getDCIMDefaultPath()
        } else {
            getDefaultPath()
        }
    } else {
        parentPath!!
    }
    try {
        // The file name is the hash of the url. For saves, System.nanoTime() is appended before
        // hashing, so repeated saves of one url get different names; without isSave, one url
        // always maps to one cache file.
        return File(path, MD5.getStringMD5("$url${if (isSave) System.nanoTime() else ""}")).absolutePath
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun formatImgUrl(url: String): String {
    // Empty values and values with an http or https scheme pass through unchanged, while anything
    // else is treated as a relative path under a fixed https image host, so "a/b.jpg" becomes that
    // host's img/a/b.jpg.
    return if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
        url
    } else {
        ("https://images.example/img/$url")
    }
}

/**
 * 获取图片的展示链接及是否为本地文件
 * @param picBean 数据引用
 * @param context context
 * @param parentPath 下载路径
 * @param isSave 是否是保存的图片
 * @return 展示链接和是否为本地文件
 */
suspend fun getSaveLoadUrl(picBean: PicBean?, context: Context?, parentPath: String? = getDefaultPath(), isSave: Boolean = false): Pair<String?, Boolean> {
    // The second value of the result is true for a local file and false for a remote link, and a
    // local origin file wins over every other source.
    if (localFileExist(picBean?.originPath)) return Pair(picBean?.originPath, true)
    val path = if (TextUtils.isEmpty(parentPath)) {
        if (isSave) {
            getDCIMDefaultPath()
        } else {
            getDefaultPath()
        }
    } else {
        parentPath!!
    }
    // The original url is passed through formatImgUrl before hashing so the name matches the one
    // it was cached under, while keys (next block) are hashed as they are.
    if (!TextUtils.isEmpty(picBean?.originUrl)) {
        getLocalFilePathByUrl(formatImgUrl(picBean?.originUrl!!), path, isSave).let {
            if (localFileExist(it)) return Pair(it, true)
        }
    }
    if (!TextUtils.isEmpty(picBean?.originalImgKey)) {
        getLocalFilePathByUrl(picBean?.originalImgKey!!, path, isSave).let {
            if (localFileExist(it)) return Pair(it, true)
        }
    }
    if (localFileExist(picBean?.thumbnailPath)) return Pair(picBean?.thumbnailPath, true)
    if (!TextUtils.isEmpty(picBean?.thumbnailUrl)) {
        getLocalFilePathByUrl(formatImgUrl(picBean?.thumbnailUrl!!), path, isSave).let {
            if (localFileExist(it)) return Pair(it, true)
        }
    }
    if (!TextUtils.isEmpty(picBean?.compressImgKey)) {
        //有压缩图
        getLocalFilePathByUrl(picBean?.compressImgKey!!, path, isSave).let {
            if (localFileExist(it)) return Pair(it, true)
        }
        // When links are not long-lived, each call asks getImageRrlByKey directly; otherwise the
        // listener's key cache from innerGetUrlByKey is tried first.
        val isImageRrlByKeyValidLongTime = JDHPreViewController.preViewListener?.isImageRrlByKeyValidLongTime() ?: false
        //获取缓存链接
        val url: String? = if (!isImageRrlByKeyValidLongTime) {
            JDHPreViewController.preViewListener?.getImageRrlByKey(picBean?.compressImgKey)?.second
        } else {
            JDHPreViewController.preViewListener?.innerGetUrlByKey(picBean?.compressImgKey, false)
        }
        if (!TextUtils.isEmpty(url)) {
            //缓存还在 展示缓存图片
            return Pair(url, false)
        } else {
            //缓存过期
            if (isImageRrlByKeyValidLongTime) {
                // Only in long-lived mode is an empty cache entry fetched again, and a non-null
                // result is stored even if empty but returned only when non-empty; any other miss
                // falls through to the remote thumbnail and then the original url.
                var newUrl: String? = JDHPreViewController.preViewListener?.getImageRrlByKey(picBean?.compressImgKey)?.second
                if (newUrl != null) JDHPreViewController.preViewListener?.innerSetUrlByKey(picBean?.compressImgKey, newUrl, false)
                if (!TextUtils.isEmpty(newUrl)) {
                    //重新获取的压缩图链接
                    return Pair(newUrl, false)
                }
            }
        }
    }
    // The remote thumbnail comes before the original url, and Pair(null, false) means no source
    // was found.
    if (!TextUtils.isEmpty(picBean?.thumbnailUrl)) {
        //先展示缩略图
        return Pair(formatImgUrl(picBean?.thumbnailUrl!!), false)
    }
    if (!TextUtils.isEmpty(picBean?.originUrl)) {
        //显示原图
        return Pair(formatImgUrl(picBean?.originUrl!!), false)
    }
    return Pair(null, false)
}


/**
 * 是否展示原图按钮
 * @param picBean 数据引用
 * @param context context
 * @param parentPath 缓存目录
 * @param isSave 是否为保存的图片
 * @return 是否展示
 */
suspend fun isOriginBtnShow(picBean: PicBean?, context: Context?, parentPath: String? = getDefaultPath(), isSave: Boolean = false): Boolean {
    // isSmall means a thumbnail is available locally or remotely, and isMiddleExist means a
    // compressed key is present.
    val isSmall = localFileExist(picBean?.thumbnailPath) || !TextUtils.isEmpty(picBean?.thumbnailUrl)
    val isMiddleExist = !TextUtils.isEmpty(picBean?.compressImgKey)
    //判断原图是否存在
    var isOriginExist = false
    if (!TextUtils.isEmpty(picBean?.originalImgKey)) {
        val path = if (TextUtils.isEmpty(parentPath)) {
            if (isSave) {
                getDCIMDefaultPath()
            } else {
                getDefaultPath()
            }
        } else {
            parentPath
        }
        val localPath = getLocalFilePathByUrl(picBean?.originalImgKey!!, path, isSave)
        isOriginExist = localFileExist(localPath)
    }
    // This checks the original url's hashed file under parentPath as passed, plus originPath; with
    // no originUrl, formatImgUrl("") gives "", so the hashed check is false.
    var isOriginLocalExist = localFileExist(getLocalFilePathByUrl(formatImgUrl(picBean?.originUrl
            ?: ""), parentPath, isSave)) || localFileExist(picBean?.originPath)//判断原图的url是否存在（跟显示逻辑不同，这里是单纯的判断存不存在，不是显示的）
    //有小图或中图，且原图未下载到本地时显示原图按钮
    var isSuitType = !TextUtils.isEmpty(picBean?.originUrl) && !isOriginLocalExist
    // With an originUrl, the button shows when a thumbnail or compressed image exists and the
    // original is not local. Without one, isSuitType is false, so an original key whose cached
    // file is missing decides; for example thumbnailUrl set, no originUrl and an uncached
    // originalImgKey give true.
    return if (!TextUtils.isEmpty(picBean?.originUrl)) {
        (isSmall || isMiddleExist) && isSuitType
    } else {
        (isSmall || isMiddleExist) && (isSuitType || (!TextUtils.isEmpty(picBean?.originalImgKey) && !isOriginExist))
    }
}

/**
 * 根据key获取实际展示链接
 *  @param picBean 数据引用
 * @param ctx context
 * @param parentPath 缓存路径
 * @param isSave 是否为保存的图片
 * @return 展示链接
 */
suspend fun getRealShowUrlByKey(picBean: PicBean?, ctx: Context?, parentPath: String?, isSave: Boolean): String? {
    if (picBean == null) return null
    // getShowUrl covers local files and plain urls, and keys are only turned into links when it
    // returns nothing.
    val showUrl = getShowUrl(picBean, ctx, parentPath, isSave)
    if (!TextUtils.isEmpty(showUrl)) {
        //已有展示链接
        return showUrl
    } else {
        if (!TextUtils.isEmpty(picBean.originalImgKey) || !TextUtils.isEmpty(picBean.compressImgKey)) {
            //原图或中图缓存
            val path = if (TextUtils.isEmpty(parentPath)) {
                if (isSave) {
                    getDCIMDefaultPath()
                } else {
                    getDefaultPath()
                }
            } else {
                parentPath!!
            }
            if (!TextUtils.isEmpty(picBean.originalImgKey)) {
                val localPath = getLocalFilePathByUrl(picBean.originalImgKey ?: "", path, isSave)
                if (localFileExist(localPath)) {
                    return localPath
                }
            }
            if (!TextUtils.isEmpty(picBean.compressImgKey)) {
                val compressPath = getLocalFilePathByUrl(picBean.compressImgKey ?: "", path, isSave)
                if (localFileExist(compressPath)) {
                    return compressPath
                }
            }
        }
        //获取缓存链接（优先中图key）
        val keyUrl = if (TextUtils.isEmpty(picBean.compressImgKey)) picBean.originalImgKey else picBean.compressImgKey
        //链接非长期有效 直接获取
        return if (!(JDHPreViewController.preViewListener?.isImageRrlByKeyValidLongTime()
                        ?: false)) {
            JDHPreViewController.preViewListener?.getImageRrlByKey(keyUrl)?.second
        } else {
            //缓存可能过期了
            var url: String? = JDHPreViewController.preViewListener?.innerGetUrlByKey(keyUrl, false)
            // In long-lived mode a cached link is reused; otherwise it is fetched, stored through
            // innerSetUrlByKey and returned, and null means the fetch gave nothing.
            if (!TextUtils.isEmpty(url)) {
                //内存中缓存链接还在 直接返回
                url
            } else {
                //内存中缓存链接没了，走接口获取
                val newUrl: String? = JDHPreViewController.preViewListener?.getImageRrlByKey(keyUrl)?.second
                return if (newUrl != null) {
                    //接口获取缓存id成功
                    JDHPreViewController.preViewListener?.innerSetUrlByKey(keyUrl, newUrl, false)
                    newUrl
                } else {
                    null
                }
            }
        }
    }
}


/**
 * 通过展示url获取真实的展示去显示
 * 可能会返回空链接
 * @param showUrl 展示链接
 * @param picBean bean
 */
fun getRealShowUrl(showUrl: String?, picBean: PicBean?): Pair<String?, Int> {
    // A non-empty showUrl passes through with TypeEnum.NONE.id. Otherwise a non-video bean yields
    // its compressed key, or else its original key, tagged with the matching type id so the caller
    // can resolve it; a null bean or a video gives (null, NONE).
    return if (!TextUtils.isEmpty(showUrl)) {
        Pair(showUrl, TypeEnum.NONE.id)
    } else {
        when {
            picBean?.isVideo == false -> {
                when {
                    !TextUtils.isEmpty(picBean.compressImgKey) -> {
                        Pair(picBean.compressImgKey, TypeEnum.IMAGECOMPRESS.id)
                    }
                    !TextUtils.isEmpty(picBean.originalImgKey) -> {
                        Pair(picBean.originalImgKey, TypeEnum.IMAGEORIGIN.id)
                    }
                    else -> Pair(null, TypeEnum.NONE.id)
                }
            }
            else -> Pair(null, TypeEnum.NONE.id)
        }
    }
}

/**
 * 获取大图链接
 * @param picBean 参数引用
 * @param scope 协程作用域（用于在线程中进行拿接口数据的控制）
 */
suspend fun getDownLoadUrl(picBean: PicBean?, scope: CoroutineScope): Pair<String?, Int>? {
    if (picBean == null) return null
    // An original url is returned formatted with NONE and needs no listener call.
    if (!TextUtils.isEmpty(picBean.originUrl)) {
        //有原图
        return Pair(formatImgUrl(picBean.originUrl!!), TypeEnum.NONE.id)
    } else {
        val isImageRrlByKeyValidLongTime = JDHPreViewController.preViewListener?.isImageRrlByKeyValidLongTime() ?: false
        // url starts as "" and stays "" when there is no originalImgKey. The async block writes
        // this captured variable and await makes the function wait for it, so this branch always
        // reports IMAGEORIGIN, even for an empty or null link.
        var url: String? = ""
        scope.async {
            if (!TextUtils.isEmpty(picBean.originalImgKey)) {
                url = if (!isImageRrlByKeyValidLongTime) {
                    JDHPreViewController.preViewListener?.getImageRrlByKey(picBean.originalImgKey)?.second
                } else {
                    var inner = JDHPreViewController.preViewListener?.innerGetUrlByKey(picBean.originalImgKey, false)
                    if (!TextUtils.isEmpty(inner)) {
                        inner
                    } else {
                        val newUrl = JDHPreViewController.preViewListener?.getImageRrlByKey(picBean.originalImgKey)?.second
                        if (newUrl != null) {
                            JDHPreViewController.preViewListener?.innerSetUrlByKey(picBean.originalImgKey, newUrl, false)
                            newUrl
                        } else {
                            null
                        }
                    }
                }
            }
        }.await()
        return Pair(url, TypeEnum.IMAGEORIGIN.id)
    }
}

/**
 * 根据数据和上下文 获取展示链接
 * @param picBean 数据引用
 * @param context context
 * @param parentPath 缓存路径
 * @param isSave 是否为保存的图片
 * @return 展示链接
 */
fun getShowUrl(picBean: PicBean?, context: Context?, parentPath: String? = getDefaultPath(), isSave: Boolean = false): String? {
    //本地原图存在 直接展示
    if (localFileExist(picBean?.originPath)) return picBean?.originPath
    // Resolves the directory the same way as getLocalFilePathByUrl, so hashed names match those
    // written earlier.
    val path = if (TextUtils.isEmpty(parentPath)) {
        if (isSave) {
            getDCIMDefaultPath()
        } else {
            getDefaultPath()
        }
    } else {
        parentPath!!
    }
    if (!TextUtils.isEmpty(picBean?.originUrl)) {
        //原图url的缓存地址
        val originPath = getLocalFilePathByUrl(formatImgUrl(picBean?.originUrl ?: ""), path, isSave)
        if (localFileExist(originPath)) {
            return originPath
        }
    }
    if (!TextUtils.isEmpty(picBean?.originalImgKey)) {
        //MD5原图key
        val localPath = getLocalFilePathByUrl(picBean?.originalImgKey ?: "", path, isSave)
        if (localFileExist(localPath)) {
            return localPath
        }
    }
    //本地缩略图
    if (localFileExist(picBean?.thumbnailPath)) return picBean?.thumbnailPath
    if (!TextUtils.isEmpty(picBean?.thumbnailUrl)) {
        val smallPath = getLocalFilePathByUrl(formatImgUrl(picBean?.thumbnailUrl ?: ""), path, isSave)
        if (localFileExist(smallPath)) {
            return smallPath
        }
    }
    if (!TextUtils.isEmpty(picBean?.compressImgKey)) {
        //中图md5
        val compressPath = getLocalFilePathByUrl(picBean?.compressImgKey ?: "", path, isSave)
        if (localFileExist(compressPath)) {
            return compressPath
        }
    }
    // Remote links come last: thumbnail first, then the original, and null when the bean has
    // neither.
    if (!TextUtils.isEmpty(picBean?.thumbnailUrl)) {
        //显示缩略图url
        return formatImgUrl(picBean?.thumbnailUrl ?: "")
    }
    if (!TextUtils.isEmpty(picBean?.originUrl)) {
        //显示原图url
        return formatImgUrl(picBean?.originUrl ?: "")
    }
    return null
}

/**
 * 检查本地文件是否存在
 * @param localPath 文件地址
 */
fun localFileExist(localPath: String?): Boolean {
    // Null or empty paths are false, and any exception from the file check is swallowed and also
    // reported as false.
    if (TextUtils.isEmpty(localPath)) {
        return false
    }
    try {
        return File(localPath ?: "").exists()
    } catch (e: Exception) {

    }
    return false
}

/**
 * 根据文件流获取文件拓展名
 */
fun getFileType(inputStream: InputStream?): String {
    // A null stream defaults to ".png".
    if (inputStream == null) return ".png"
    // Glide's DefaultImageHeaderParser reads the header bytes. Both WEBP variants map to ".webp",
    // and unknown or other types map to ".png".
    val parser = DefaultImageHeaderParser()
    try {
        val type = parser.getType(inputStream)
        return when (type) {
            ImageHeaderParser.ImageType.GIF -> ".gif"
            ImageHeaderParser.ImageType.JPEG -> ".jpg"
            ImageHeaderParser.ImageType.WEBP ->
                ".webp"
            ImageHeaderParser.ImageType.WEBP_A ->
                ".webp"
            else -> ".png"
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Reached only when detection threw: the stream is then closed here, while on success it is
    // left open for the caller.
    try {
        inputStream?.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return ".png"
}
