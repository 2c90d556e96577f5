/*
 * Kotlin extension helpers for views and numbers: they format durations as clock strings, convert
 * millisecond and dp values, hide a view after a delay, and load images into an ImageView through
 * Glide. goneDelay and hideRunnableList work together so that each view has at most one pending
 * hide, because a newer call cancels the older runnable before posting its own. The load function
 * picks one image source by priority. It can then add an error image, a size and a circle crop
 * before the request starts.
 */
package com.jd.dh.common.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.jd.dh.common.AppParam
import com.jd.dh.common.R
import com.jd.dh.picture_viewer.photoview.PhotoView
import com.jd.dh.video_inquire.utils.gone
import com.jd.health.laputa.platform.utils.LaputaCellUtils
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * Pairs a view with its pending hide runnable, holding both weakly so the map does not keep views
 * alive. WeakReference compares by identity, so entries are found by scanning and comparing
 * referents rather than by key lookup.
 */
private val hideRunnableList =  mutableMapOf<WeakReference<View>, WeakReference<Runnable>>()

/**
 * Splits total seconds into hours, minutes and seconds, and truncates any part below a second.
 * Hours show only when they are non-zero and are never wrapped. Example: 3725000 ms gives 3725 s,
 * which is 5 s, 2 min and 1 h, so "01:02:05". 125000 ms gives "02:05".
 */
fun Long.formatTime(unit: TimeUnit = TimeUnit.MILLISECONDS): String {
    var second = unit.toMillis(this) / 1000
    val showSecond = second % 60
    second /= 60
    val min = second % 60
    second /= 60
    val hour = second
    return if (hour > 0) {
        String.format("%02d:%02d:%02d", hour, min, showSecond)
    } else {
        String.format("%02d:%02d", min, showSecond)
    }
}


fun Int.formatTime(unit: TimeUnit = TimeUnit.MILLISECONDS): String {
    return this.toLong().formatTime(unit)
}

/**
 * Treats the receiver as milliseconds and truncates, so 1999 gives 1.
 */
var Long.second: Long
    get() = this / 1000
    set(value) {
    }

var Long.minute: Long
    get() = this / 1000 / 60
    set(value) {
    }

fun View?.goneDelay(time: Long, unit: TimeUnit = TimeUnit.SECONDS) {
    if (this == null) return
    // Cancels any hide already posted for this view, so only the latest delay takes effect. The
    // old key is removed after the loop so the map is not changed while it is being iterated.
    var oldItem: WeakReference<View>? = null
    for (entry in hideRunnableList.entries) {
        if (entry.key.get() == this) {
            this.removeCallbacks(entry.value.get())
            oldItem = entry.key
            break
        }
    }
    oldItem?.let {
        hideRunnableList.remove(it)
    }
    val newKey = WeakReference(this)
    // Once run, the runnable removes its own entry using the exact key object it was stored under.
    val runnable = Runnable {
        this.gone()
        hideRunnableList.remove(newKey)
    }
    hideRunnableList[newKey] = WeakReference(runnable)
    postDelayed(runnable, unit.toMillis(time))
}


/**
 * Uses the system display metrics, not an activity's, and truncates the result: at density 2.75,
 * 16.dp gives 44 and 15.dp gives 41.25, which becomes 41.
 */
val Number.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

/**
 * 获取偏移位置
 */
val Number.offsetScreenLeft: Int
    get() = if (AppParam.application == null) {
        // Returns 0 before the application is set. Otherwise it returns the screen width minus
        // this value, for example 1080 - 200 = 880.
        0
    } else ScreenUtil.getScreenWidth(AppParam.application) - this.toInt()

fun ImageView.load(
    url: String?,
    file: File?,
    defResId: Int?,
    width: Int?,
    height: Int?,
    round: Boolean = false
) {
    // Source priority is a non-empty url, then an existing file, then a positive defResId, then
    // the built-in default drawable, and every branch center-crops.
    val requestBuilder: RequestBuilder<Drawable> = if (!TextUtils.isEmpty(url)) {
        Glide.with(context).load(url).centerCrop()
    } else if ((null != file && file.exists())) {
        Glide.with(context).load(file).centerCrop()
    } else if ((null != defResId && defResId > 0)) {
        Glide.with(context).load(defResId).centerCrop()
    } else {
        Glide.with(context).load(R.drawable.jdh_default_image).centerCrop()
    }
    if (null != defResId && defResId > 0) {
        requestBuilder.error(defResId)
    }
    // The size applies only when both dimensions are positive. A PhotoView gets a Glide override
    // size, while other views are passed to LaputaCellUtils.setSize instead.
    if (null != width && width > 0 && null != height && height > 0) {
        if (this is PhotoView) {
            requestBuilder.override(width, height)
        } else {
            LaputaCellUtils.setSize(width, height, this)
        }
    }
    if (round) {
        requestBuilder.transform(CropCircleTransformation())
    }
    // The custom target sets defResId directly while loading and after a failure, so the default
    // image shows without a request placeholder.
    requestBuilder.into(object : DrawableImageViewTarget(this) {
        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            if (null != defResId && defResId > 0) {
                setImageResource(defResId)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (null != defResId && defResId > 0) {
                setImageResource(defResId)
            }
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            super.onResourceReady(resource, transition)
            setImageDrawable(resource)
        }
    })
}
