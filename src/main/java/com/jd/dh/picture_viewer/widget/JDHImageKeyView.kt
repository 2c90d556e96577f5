/*
 * An ImageView that shows a picture either straight from an address or from a key that must first
 * be turned into an address by JDHPreViewController.preViewListener. Each startImageForKey call
 * records the requested value as a view tag and shows the default image. For a key, it launches a
 * coroutine that resolves the address on the IO dispatcher, through the listener's cache if the
 * listener allows it, then loads the result with Glide on the main thread only if the tag still
 * matches. onDetachedFromWindow cancels the coroutine stored in job, and onMeasure can force a
 * square content area.
 */
package com.jd.dh.picture_viewer.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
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

/**
 * <pre>
 *     desc   : 图片显示，配合支持根据key加载的图片预览界面
 * </pre>
 */
class JDHImageKeyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {


    /**
     * 读取URL的任务
     */
    var job: Job? = null

    /**
     * View already has a getTag() method, so the JVM getter of this Kotlin property is renamed to
     * avoid a clashing signature.
     */
    @get:JvmName("getTag_2")
    val tag = "JDHImageKeyView:::"

    /**
     * 强制设置自己的宽高 一样
     */
    var isWidthEqualHeight = false;

    /**
     * Without attributes isWidthEqualHeight stays false. mAspectRatio is initialized after this
     * block, which is fine because only onMeasure reads it.
     */
    init {

        if (attrs != null) {

            val array = context.obtainStyledAttributes(attrs, R.styleable.jdh_image_key)

            isWidthEqualHeight =
                array.getBoolean(R.styleable.jdh_image_key_img_width_e_height, false)

            // The TypedArray must be recycled after the value is read.
            array.recycle()
        }
    }

    /**
     * A ratio of 1 makes onMeasure produce equal content width and height.
     */
    private val mAspectRatio = 1f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure spec modes are ignored and only the sizes are used, so a size of 0 (as under
        // UNSPECIFIED) gives a 0 by 0 content area plus padding.
        if (isWidthEqualHeight) {

            val initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            val initialHeight = MeasureSpec.getSize(heightMeasureSpec);

            val horizontalPadding = paddingLeft + paddingRight;
            val verticalPadding = paddingTop + paddingBottom;

            var dominantSize: Int
            var otherSize: Int

            // The larger padded side becomes dominant. On a tie, height is dominant.
            val useDominantSizeAsWidth = initialWidth - horizontalPadding > initialHeight - verticalPadding;
            if (useDominantSizeAsWidth) {
                dominantSize = initialWidth - horizontalPadding;
                otherSize = initialHeight - verticalPadding;
            } else {
                dominantSize = initialHeight - verticalPadding;
                otherSize = initialWidth - horizontalPadding;
            }

            // With a ratio of 1 the dominant side is never smaller, so the else branch shrinks it
            // to the other side. Example: specs of 500 by 300 with 10 px padding on every side
            // give content of 480 by 280. Dominant becomes 280, so the view measures 300 by 300.
            if (dominantSize < otherSize * mAspectRatio) {
                otherSize = (dominantSize.toDouble() / mAspectRatio).toInt();
            } else {
                dominantSize = (otherSize.toDouble() * mAspectRatio).toInt();
            }

            // Padding is added back, and the result is passed as EXACTLY specs in the original
            // width and height order.
            if (useDominantSizeAsWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(dominantSize + horizontalPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(otherSize + verticalPadding, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(MeasureSpec.makeMeasureSpec(otherSize + horizontalPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dominantSize + verticalPadding, MeasureSpec.EXACTLY));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }


    /**
     * The tag records the latest request, so a result that arrives late for an earlier value (for
     * example after the view is rebound) is dropped at the tag check.
     */
    fun startImageForKey(url: String?, defaultIcon: Int, isKey: Boolean) {
        setTag(R.id.picture_view_img_id, url?:"")
        if (isKey) {
            try {

                // The empty handler swallows failures from the listener or from Glide inside the
                // coroutine. job keeps this launch so it can be cancelled on detach.
                job = CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, _ -> }) {

                        context?.let {
                            Glide.with(it).load(defaultIcon).centerCrop().into(this@JDHImageKeyView)
                        }
                        // When the listener reports that key addresses stay valid for a long time,
                        // its cache is tried first. A miss fetches the address and stores it.
                        // Otherwise the address is fetched on every call. A missing listener
                        // yields null.
                        val mUrl = withContext(Dispatchers.IO) {
                            if(JDHPreViewController.preViewListener?.isImageRrlByKeyValidLongTime() == true){
                                var cacheUrl = JDHPreViewController.preViewListener?.innerGetUrlByKey(url,false)
                                if(!TextUtils.isEmpty(cacheUrl)){
                                    cacheUrl
                                }else{
                                    val urlByKey = JDHPreViewController.preViewListener?.getImageRrlByKey(url)
                                    // The address is the second element of the pair returned for
                                    // the key.
                                    cacheUrl = urlByKey?.second
                                    cacheUrl?.let {
                                        JDHPreViewController.preViewListener?.innerSetUrlByKey(url,it,false)
                                        it
                                    }
                                }
                            }else{
                                val urlByKey = JDHPreViewController.preViewListener?.getImageRrlByKey(url)
                                urlByKey?.second
                            }
                        }
                        // The switch back to the main thread comes before touching the view and
                        // the tag.
                        withContext(Dispatchers.Main){
                            context?.let {
                                val data = getTag(R.id.picture_view_img_id)
                                if(data != null && data == url){
                                    // If mUrl is null or fails to load, Glide shows defaultIcon as
                                    // the error image.
                                    Glide.with(it).load(mUrl).centerCrop().error(defaultIcon)
                                        .placeholder(defaultIcon).into(this@JDHImageKeyView)
                                }
                            }
                        }
                    }

            } catch (e: Exception) {
                // the image is simply not loaded
            }
        } else {
            // Direct addresses need no resolution and are loaded at once. The tag compared here is
            // the value just set.
            context?.let {
                val data = getTag(R.id.picture_view_img_id)
                if(data != null && data == (url?:"")){
                    Glide.with(it).load(url?:"").centerCrop().placeholder(defaultIcon).error(defaultIcon).into(this@JDHImageKeyView)
                }
            }

        }

    }



    /**
     * Same flow as the resource-id overload, except that a Drawable is used as the default,
     * placeholder and error image.
     */
    fun startImageForKey(url: String?, defaultDrawable: Drawable, isKey: Boolean) {
        setTag(R.id.picture_view_img_id, url?:"")
        if(isKey){
            try{
                job = CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, _ -> }) {

                        context?.let {
                            Glide.with(it).load(defaultDrawable).centerCrop().into(this@JDHImageKeyView)
                        }

                        val mUrl = withContext(Dispatchers.IO) {
                            // Same resolution order as above: the listener's cache first, then a
                            // fetch whose result is cached, or a fetch every time.
                            if(JDHPreViewController.preViewListener?.isImageRrlByKeyValidLongTime() == true){
                                var cacheUrl = JDHPreViewController.preViewListener?.innerGetUrlByKey(url,false)
                                if(!TextUtils.isEmpty(cacheUrl)){
                                    cacheUrl
                                }else{
                                    val urlByKey = JDHPreViewController.preViewListener?.getImageRrlByKey(url)
                                    cacheUrl = urlByKey?.second
                                    cacheUrl?.let {
                                        JDHPreViewController.preViewListener?.innerSetUrlByKey(url,it,false)
                                        it
                                    }
                                }
                            }else{
                                val urlByKey = JDHPreViewController.preViewListener?.getImageRrlByKey(url)
                                urlByKey?.second
                            }
                        }

                        withContext(Dispatchers.Main){
                            context?.let {


                                val data = getTag(R.id.picture_view_img_id)
                                // The tag check discards a result meant for an earlier request.
                                if(data != null && data == url){
                                    Glide.with(it).load(mUrl).centerCrop().error(defaultDrawable)
                                        .placeholder(defaultDrawable).into(this@JDHImageKeyView)
                                }
                            }
                        }
                }

            }catch (e:Exception){
                // the image is simply not loaded
            }
        }else{
            // This path runs synchronously on the caller's thread, with no coroutine and no job.
            context?.let {

                val data = getTag(R.id.picture_view_img_id)
                if(data != null && data == (url?:"")){
                    Glide.with(it).load(url?:"").centerCrop().placeholder(defaultDrawable).error(defaultDrawable).into(this@JDHImageKeyView)
                }

            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops a pending key resolution from loading into a view that has left the
        // window. Only the last stored job is cancelled.
        job?.cancel(CancellationException("onDetachedFromWindow"))
        super.onDetachedFromWindow()
    }

}
