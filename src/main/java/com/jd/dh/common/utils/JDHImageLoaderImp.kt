/*
 * Adapts JDHImageLoader to the ImageView.load extension by treating path as a local file, passing
 * the default resource and size, without a circle crop.
 */
package com.jd.dh.common.utils

import android.widget.ImageView
import com.jd.dh.picture_viewer.callback.JDHImageLoader
import java.io.File

object JDHImageLoaderImp : JDHImageLoader {
    override fun loadImage(
        imageView: ImageView?,
        path: String?,
        defaultResId: Int,
        width: Int,
        height: Int
    ) {
        imageView?.load(null, File(path), defaultResId, width, height)

    }

}
