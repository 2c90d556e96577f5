/*
 * Describes one image or video by its URLs, local paths and keys.
 */
package com.jd.dh.picture_viewer.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates Parcelable code from these constructor properties.
 */
@Parcelize
data class PicBean(
    var originUrl: String?,
    var thumbnailUrl: String?,
    var originPath: String?,
    var thumbnailPath: String?,
    var isVideo: Boolean = false,
    var compressImgKey: String? = null,
    var originalImgKey: String? = null,
    var originVideoKey: String? = null
) : Parcelable
