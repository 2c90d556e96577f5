package com.jd.andcomm.widgets.image

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * What to load and where to: url, size, and either a view (into() starts the load) or a listener.
 */
class LoaderBuilder {
    var url: String? = null
        private set
    var width = 0
        private set
    var height = 0
        private set
    var listener: IResultListener<Bitmap>? = null
        private set
    var view: ImageView? = null
        private set

    fun load(url: String) = apply { this.url = url }

    fun width(width: Int) = apply { this.width = width }

    fun height(height: Int) = apply { this.height = height }

    fun listener(listener: IResultListener<Bitmap>?) = apply { this.listener = listener }

    fun into(view: ImageView?) {
        this.view = view
        ImageUtils.loader.load(this)
    }
}
