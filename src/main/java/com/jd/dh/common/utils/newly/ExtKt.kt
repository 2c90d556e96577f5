/*
 * Top-level Android UI helpers: building openApp deep links that BerlinOpenApp uses to open H5
 * pages, loading images into ImageViews with Glide and a fallback image, gradient backgrounds
 * built from color strings, throttled clicks, HTML parsing on every API level, and a check of
 * running tasks. Both image loaders follow the same path: pick a source, attach the error image,
 * size and circle crop, then load into a target that repaints the default image when loading
 * starts and when it fails. gradientDrawable relies on getParseColor for every color it parses.
 * The JvmName annotation exposes these functions to Java as static methods of ExtKt.
 */
@file:JvmName("ExtKt")

package com.jd.dh.common.utils.newly

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding.view.RxView
import com.jd.dh.common.AppParam
import com.jd.dh.common.R
import com.jd.dh.common.utils.DensityUtil
import com.jd.dh.picture_viewer.photoview.PhotoView
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp
import com.jd.health.laputa.platform.utils.LaputaCellUtils
import com.weltetia.jdma.common.utils.LogUtil
import com.weltetia.sdk.baseinfo.BaseInfo
import java.io.File
import java.util.concurrent.TimeUnit
import jp.wasabeef.glide.transformations.CropCircleTransformation
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * 通过berlin，打开指定的H5页面
 *
 * @param url 页面地址
 * @param needLogin 是否需要登录，默认false
 */
fun openWebPage(url: String, needLogin: Boolean = false) {
    val param = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"$url\",\"needLogin\":$needLogin}"
    LogUtil.e("openWebPage",param)
    BerlinOpenApp.getInstance().openApp(AppParam.application, param)
}
fun openWebPageCheckBasicInfoComplete(url: String, needLogin: Boolean = false,checkBasicInfoComplete:Boolean = true) {
    // Same link as openWebPage with one more boolean field, checkBasicInfoComplete, which defaults
    // to true.
    val param = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"$url\",\"needLogin\":$needLogin,\"checkBasicInfoComplete\":$checkBasicInfoComplete}"
    LogUtil.e("openWebPage",param)
    BerlinOpenApp.getInstance().openApp(AppParam.application, param)
}
/**
 * ktx 文件
 */
fun View.ifShow(show: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (show) View.VISIBLE else View.GONE
}
/**
 * 加载图片
 */
fun ImageView.load(url: String?, file: File?, defResId: Int?, width: Int?, height: Int?, round: Boolean = false) {
    var request: RequestBuilder<Drawable>
    // Source priority: a non-empty url wins even when an existing file is also passed;
    // TextUtils.isEmpty treats both null and "" as empty.
    if (!TextUtils.isEmpty(url)) {
        request = Glide.with(context).load(url).centerCrop()
    } else if (file != null && file.exists()) {
        request = Glide.with(context).load(file).centerCrop()
    } else if (defResId != null && defResId > 0) {
        // 加载无效资源，失败后由 error 显示默认图
        request = Glide.with(context).load(0).centerCrop()
    } else {
        request = Glide.with(context).load(R.drawable.jdh_default_image).centerCrop()
    }
    if (defResId != null && defResId > 0) {
        request.error(defResId)
    }
    // Sizing applies only when both dimensions are positive. A PhotoView gets a Glide decode
    // override; any other view is passed to LaputaCellUtils.setSize instead.
    if (width != null && width > 0 && height != null && height > 0) {
        if (this is PhotoView) {
            request.override(width, height)
        } else {
            LaputaCellUtils.setSize(width, height, this)
        }
    }
    if (round) {
        request.transform(CropCircleTransformation())
    }

    request.into(object : DrawableImageViewTarget(this) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            super.onResourceReady(resource, transition)
            // Sets the loaded drawable again after the base target's own handling.
            setImageDrawable(resource)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            // While loading, defResId replaces whatever placeholder the base target showed.
            if (defResId != null && defResId > 0) {
                setImageResource(defResId)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // Runs after the base target shows its error drawable, so defResId is what stays
            // visible on failure.
            if (defResId != null && defResId > 0) {
                setImageResource(defResId)
            }
        }
    })
}

/**
 * 加载图片
 */
fun ImageView.loadDefaultDrawable(url: String?,
                                  file: File?,
                                  defaultDrawable: Drawable?,
                                  width: Int?,
                                  height: Int?,
                                  round: Boolean = false) {
    var request: RequestBuilder<Drawable>
    if (!TextUtils.isEmpty(url)) {
        request = Glide.with(context).load(url).centerCrop()
    } else if (file != null && file.exists()) {
        request = Glide.with(context).load(file).centerCrop()
    } else if (defaultDrawable != null) {
        // Same approach as load: resource 0 cannot load, so the error drawable, defaultDrawable,
        // is what appears.
        request = Glide.with(context).load(0).centerCrop()
    } else {
        request = Glide.with(context).load(R.drawable.jdh_default_image).centerCrop()
    }

    defaultDrawable?.let { request.error(defaultDrawable) }

    if (width != null && width > 0 && height != null && height > 0) {
        if (this is PhotoView) {
            request.override(width, height)
        } else {
            LaputaCellUtils.setSize(width, height, this)
        }
    }
    if (round) {
        request.transform(CropCircleTransformation())
    }

    request.into(object : DrawableImageViewTarget(this) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            super.onResourceReady(resource, transition)
            setImageDrawable(resource)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            // The same defaultDrawable instance serves as the loading image and, below, as the
            // failure image.
            defaultDrawable?.apply {
                setImageDrawable(this)
            }

        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            defaultDrawable?.apply {
                setImageDrawable(defaultDrawable)
            }
        }
    })
}

@Suppress("unused")
/**
 * 配置渐变色
 * @param sColor 渐变色受开始颜色
 * @param eColor 渐变色结束颜色
 * @param bColor 边框颜色，默认值透明色
 * @param gradientColor 整个gradeview 只需要一种背景色，直接调用这里，sColor和eColor不需要传
 * @param sDefaultColor sColor 初始色，如果解析失败则使用该默认颜色
 * @param eDefaultColor eColor 解析失败默认色
 * @param bDefaultColor bColor 解析失败默认色
 * @param radius 圆角
 * @param bWidth 边框宽度
 */
fun View.gradientDrawable(sColor: String?, eColor: String?, bColor: String = "#00000000",
                          gradientColor: List<String>? = null,
                          sDefaultColor: Int = 0, eDefaultColor: Int = 0, bDefaultColor: Int = 0, radius: Float = 0f,
                          bWidth: Float? = 0f
) {
    // A border color that fails to parse falls back to bDefaultColor; the default "#00000000"
    // gives a transparent border.
    val bgColor = getParseColor(bDefaultColor, bColor)
    val colorList = if (gradientColor.isNullOrEmpty()) {
        intArrayOf(getParseColor(sDefaultColor,sColor), getParseColor(eDefaultColor,eColor))
    } else {
        val mSize = gradientColor.size
        val mList = IntArray(mSize) { 0 }
        // Each entry that fails to parse becomes 0, which is transparent.
        gradientColor.forEachIndexed { i, s ->
            mList[i] = getParseColor(0, s)
        }
        // GradientDrawable needs at least two colors, so one entry is doubled: ["#FF0000"] becomes
        // [red, red], a solid fill.
        if (mSize == 1) {
            intArrayOf(mList[0], mList[0])
        } else {
            mList
        }
    }
    val drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // radius is in dp and converted to pixels.
        cornerRadius = DensityUtil.dip2px(AppParam.application, radius).toFloat()
        // bWidth is used as pixels with no dp conversion. The fraction is truncated, negatives are
        // clamped and null gives 0: 1.8f becomes 1, and -2f becomes 0.
        setStroke(bWidth?.toInt()?.coerceAtLeast(0) ?: 0, bgColor)
        colors = colorList
        orientation = GradientDrawable.Orientation.LEFT_RIGHT
        gradientType = GradientDrawable.LINEAR_GRADIENT
    }

    // Replaces the view's existing background.
    background = drawable
}

/**
 * Color.parseColor throws on a null string or an unknown format, and both cases return
 * defaultColor. For example, "#FF0000" gives 0xFFFF0000, while "xyz" gives defaultColor.
 */
fun getParseColor(defaultColor: Int,parseColor:String?): Int{
    var mColor: Int
    try {
        mColor = Color.parseColor(parseColor)
    }catch (e:Exception){
        mColor = defaultColor
    }
    return mColor
}

/**
 * A null receiver does nothing. Otherwise a click listener is installed, and throttleFirst lets
 * only the first click of each span window through: with span 500, clicks at 0, 200 and 600 ms
 * fire at 0 and 600.
 */
fun View?.throttleClicks(span: Long = 500L, callback: () -> Unit) {
    this?.let {
        //点击事件防抖处理
        RxView.clicks(it)
            .throttleFirst(span, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1 {
                // Exceptions from callback are logged here, so one failure does not end the click
                // stream.
                try {
                    callback()
                } catch (e: Exception) {
                    LogUtil.e("throttleClicks", e.toString())
                }
            }, Action1 {
                //空实现忽略异常避免应用crash
            })
    }
}

/**
 * A null source is parsed as an empty string.
 */
fun compatFromHtml(source: String?): Spanned {
    val mSource = source ?: ""
    // The flags overload exists only from API 24; FROM_HTML_MODE_LEGACY keeps the older parsing
    // behavior.
    val spanned = if (Build.VERSION.SDK_INT < 24) {
        Html.fromHtml(mSource)
    } else {
        Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY)
    }
    return spanned
}

fun isActivityRunning(activityClassName: String): Boolean {
    // Only each task's base activity is compared, ignoring case. A task with no base activity
    // never matches, and the loop returns on the first match.
    BaseInfo.getRunningTasks(AppParam.application).forEach {
        if (activityClassName.equals(it.baseActivity?.className, true)) {
            return true
        }
    }
    return false
}
