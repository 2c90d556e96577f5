/*
 * An image view that shows a video thumbnail, either by loading a given address with Glide or by
 * first resolving a key to an address on the IO dispatcher through
 * JDHPreViewController.preViewListener. Each startVideoForKey call stores the url under the
 * picture_view_video_id tag, and a load is applied only while that tag still equals the url, so a
 * view rebound to another url before a lookup finishes keeps the newer request. The coroutine for
 * a key lookup is kept in job and cancelled on detach. When the styled attribute is set, onMeasure
 * forces a square size.
 */
package com.jd.dh.picture_viewer.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.jd.dh.picture_viewer.R
import com.jd.dh.picture_viewer.controller.JDHPreViewController
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JDHVideoKeyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * A Kotlin property named tag would compile to a getTag() that clashes with View.getTag(), so
     * the JVM getter is renamed.
     */
    @get:JvmName("getTag_2")
    val tag = "JDHVideoKeyView:::"
    /**
     * Holds the most recently launched key lookup, which onDetachedFromWindow cancels.
     */
    var job: Job? = null
    /**
     * Read from XML in init and false by default; when true, onMeasure sizes the view as a square.
     */
    var isWidthEqualHeight = false

    init {
        if (attrs != null) {
            val array: TypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.jdh_video_key)
            // The TypedArray must be recycled after reading so it returns to the framework pool.
            isWidthEqualHeight = array.getBoolean(R.styleable.jdh_video_key_video_width_e_height, false)
            array.recycle()
        }
    }

    /**
     * A ratio of 1.0 makes the base and final sides equal, so the result is a square on the
     * smaller content side.
     */
    private val mAspectRatio  = 1.0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isWidthEqualHeight) {
            //拿到父容器给定的宽高信息
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height =
                MeasureSpec.getSize(heightMeasureSpec)
            //计算 padding
            val horizontalPadding = paddingLeft + paddingRight
            val verticalPadding = paddingTop + paddingBottom
            //计算自身的宽高
            var w = width - horizontalPadding
            var h = height - verticalPadding
            //判断是按照宽度还是高度来适应
            val widthBaseOnWidth = w > h
            var baseSize = if (widthBaseOnWidth) w else h
            var finalSize = if (widthBaseOnWidth) h else w
            //根据宽高比例来确定自身的宽高
            if (baseSize.toFloat() < finalSize.toFloat() * mAspectRatio) {
                finalSize = (baseSize.toDouble() / mAspectRatio).toInt()
            } else {
                baseSize = (finalSize.toDouble() * mAspectRatio).toInt()
            }
            //回填数据
            if (widthBaseOnWidth) {
                w = baseSize
                h = finalSize
            } else {
                w = finalSize
                h = baseSize
            }
            // EXACTLY specs make ImageView take the computed square, with the padding added back.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(w + horizontalPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h + verticalPadding, MeasureSpec.EXACTLY)
            )
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Nothing is relaunched here, so a lookup cancelled on detach stays cancelled until
     * startVideoForKey is called again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * @param url 网络视频的key或者网络视频地址
     * @param defaultIcon 视频缩略图没有获取到时候用的默认的缩略图
     * @param isKey true 时通过 key 异步获取网络视频地址
     */
    fun startVideoForKey(url: String?, @DrawableRes defaultIcon : Int, isKey: Boolean) {
        // A null url is stored as an empty string, which never equals null. With a null url the
        // tag checks below therefore fail and no final load happens.
        setTag(R.id.picture_view_video_id, url ?: "")
        if (isKey) {
            try {
                // A new Main scope is created per call, and the empty handler swallows any failure
                // inside the block. The surrounding try only sees exceptions thrown by launch
                // itself.
                job = CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, _ -> }, block = {
                        context?.apply {
                            // The default icon is shown at once while the address is looked up.
                            Glide.with(this)
                                .load(defaultIcon)
                                .centerCrop()
                                .into(this@JDHVideoKeyView)
                        }
                        val mUrl = withContext(Dispatchers.IO) {
                            //网络视频地址长期有效时, 优先使用本地缓存
                            if (JDHPreViewController.preViewListener?.isVideoRrlByKeyValidLongTime() == true) {
                                //获取本地的网络视频地址
                                val string =
                                    JDHPreViewController.preViewListener?.innerGetUrlByKey(url,true)
                                //本地直接返回
                                if (!TextUtils.isEmpty(string)) {
                                    // A non-empty cached address skips the platform request.
                                    return@withContext string
                                }
                                //本地没有, 通过平台获取网络视频真实地址
                                val urlByKey =
                                    JDHPreViewController.preViewListener?.getVideoRrlByKey(url)
                                // With no address, null is loaded, which Glide treats as a failed
                                // load, so the error drawable is shown.
                                if (urlByKey?.second == null) {
                                    return@withContext null
                                }
                                //缓存此次的网络视频地址
                                JDHPreViewController.preViewListener
                                    ?.innerSetUrlByKey(url, urlByKey.second, true)
                                return@withContext urlByKey.second
                            } else {
                                //通过平台获取网络视频真实地址
                                return@withContext JDHPreViewController.preViewListener?.getVideoRrlByKey(
                                    url
                                )?.second
                            }
                        }
                        withContext(Dispatchers.Main) {
                            context?.apply {
                                val viewTag = getTag(R.id.picture_view_video_id)
                                // This compares against the tag at the moment the lookup finishes,
                                // so a result for a url the view no longer shows is dropped.
                                if (viewTag != null && viewTag == url) {
                                    Glide.with(this@apply)
                                        .load(mUrl)
                                        .centerCrop()
                                        .error(defaultIcon)
                                        .placeholder(defaultIcon)
                                        .into(this@JDHVideoKeyView)
                                }
                            }
                        }
                    }
                )
            } catch (e: Exception) {
            }
        } else {
            // Without a key, the url is loaded directly. The tag was just set, so the check passes
            // for any non-null url.
            context?.apply {
                val viewTag = getTag(R.id.picture_view_video_id)
                if (viewTag != null && viewTag == url) {
                    Glide.with(this@apply).load(
                        url ?: ""
                    ).centerCrop().placeholder(defaultIcon).error(defaultIcon).into(this@JDHVideoKeyView)
                }
            }
        }
    }

    /**
     * Follows the same flow as the resource-id overload, but takes a Drawable for the placeholder,
     * error and initial images.
     */
    fun startVideoForKey(url: String?, defaultDrawable : Drawable, isKey: Boolean) {
        setTag(R.id.picture_view_video_id, url ?: "")
        if (isKey) {
            try {
                // Runs the same lookup as the other overload: use the cache when addresses are
                // long-lived, otherwise ask the platform, and keep the Job for cancellation on
                // detach.
                job = CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, _ -> }, block = {
                        context?.apply {
                            Glide.with(this)
                                .load(defaultDrawable)
                                .centerCrop()
                                .into(this@JDHVideoKeyView)
                        }
                        val mUrl = withContext(Dispatchers.IO) {
                            //网络视频地址长期有效时, 优先使用本地缓存
                            if (JDHPreViewController.preViewListener?.isVideoRrlByKeyValidLongTime() == true) {
                                //获取本地的网络视频地址
                                val string =
                                    JDHPreViewController.preViewListener?.innerGetUrlByKey(url,true)
                                //本地直接返回
                                if (!TextUtils.isEmpty(string)) {
                                    return@withContext string
                                }
                                //本地没有, 通过平台获取网络视频真实地址
                                val urlByKey =
                                    JDHPreViewController.preViewListener?.getVideoRrlByKey(url)
                                if (urlByKey?.second == null) {
                                    return@withContext null
                                }
                                //缓存此次的网络视频地址
                                JDHPreViewController.preViewListener
                                    ?.innerSetUrlByKey(url, urlByKey.second, true)
                                return@withContext urlByKey.second
                            } else {
                                //通过平台获取网络视频真实地址
                                return@withContext JDHPreViewController.preViewListener?.getVideoRrlByKey(
                                    url
                                )?.second
                            }
                        }
                        withContext(Dispatchers.Main) {
                            context?.apply {
                                val viewTag = getTag(R.id.picture_view_video_id)
                                // Applies the resolved address only if the view has not been
                                // rebound to another url meanwhile.
                                if (viewTag != null && viewTag == url) {
                                    Glide.with(this@apply)
                                        .load(mUrl)
                                        .centerCrop()
                                        .error(defaultDrawable)
                                        .placeholder(defaultDrawable)
                                        .into(this@JDHVideoKeyView)
                                }
                            }
                        }
                    }
                )
            } catch (e: Exception) {
            }
        } else {
            context?.apply {
                val viewTag = getTag(R.id.picture_view_video_id)
                if (viewTag != null && viewTag == url) {
                    // Like the resource overload, this direct path loads nothing when the url is
                    // null.
                    Glide.with(this@apply).load(url ?: "")
                        .centerCrop().placeholder(defaultDrawable).error(defaultDrawable).into(this@JDHVideoKeyView)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the coroutine at its next suspension point, so a lookup that finishes
        // after detach is not applied to the view. A blocking listener call already running on IO
        // still runs to its end.
        job?.cancel(CancellationException("onDetachedFromWindow"))
        super.onDetachedFromWindow()
    }
}
