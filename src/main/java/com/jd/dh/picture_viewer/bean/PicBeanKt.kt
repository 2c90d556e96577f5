@file:JvmName("PicBeanKt")

package com.jd.dh.picture_viewer.bean

import android.text.TextUtils
import java.io.File

/**
 * Picks the playable source: existing local files first, then URLs, then the video key
 * (the second value is true only when the video key is returned).
 */
fun getVideoUrl(picBean: PicBean): Pair<String, Boolean> {
    // An empty string paired with false means there is no source at all.
    return when {
        // A local path counts only if its file exists; a stale path falls through to the URLs.
        !TextUtils.isEmpty(picBean.originPath)
                && File(picBean.originPath ?: "").exists() ->
            picBean.originPath.orEmpty() to false
        !TextUtils.isEmpty(picBean.thumbnailPath)
                && File(picBean.thumbnailPath ?: "").exists() ->
            picBean.thumbnailPath.orEmpty() to false
        !TextUtils.isEmpty(picBean.originUrl) ->
            picBean.originUrl.orEmpty() to false
        !TextUtils.isEmpty(picBean.thumbnailUrl) ->
            picBean.thumbnailUrl.orEmpty() to false
        // Only here is the flag true, so callers know they got a key rather than a path or URL.
        !TextUtils.isEmpty(picBean.originVideoKey) ->
            picBean.originVideoKey.orEmpty() to true
        else -> "" to false
    }
}
