/*
 * Works like the plain loader adapter, but passes round = true so the local file image is
 * circle-cropped.
 */
package com.jd.dh.common.utils

import android.widget.ImageView
import com.jd.dh.picture_viewer.callback.JDHImageLoader
import java.io.File

object JDHImageLoaderRoundImp : JDHImageLoader {
    override fun loadImage(
        imageView: ImageView?,
        path: String?,
        defaultResId: Int,
        width: Int,
        height: Int
    ) {
        imageView?.load(null, File(path), defaultResId, width, height, true)
    }

}
