/*
 * Wraps a Loader held in the companion object behind a lazily created singleton. init must run
 * before load or density is used, since load reads loader and density reads applicationContext.
 * load builds a LoaderBuilder from a URL, size and listener and passes it to that loader, while
 * dip2px scales values by the cached screen density.
 */
package com.jd.andcomm.widgets.image

import android.app.Application
import android.graphics.Bitmap
import android.widget.ImageView
import com.jd.dh.common.tools.image.Loader

@Suppress("unused")
class ImageUtils private constructor(){

    private var densityValue = -1f

    val density: Float
        get() {
            // Density is read once and then cached; a value of zero or less means it has not been
            // read yet.
            if(densityValue <= 0){
                val resources = applicationContext.resources //获得手机的分辨率

                densityValue = resources.displayMetrics.density
            }
            return densityValue
        }

    fun load(url: String,width: Int = 0,height: Int = 0,iResult: IResultListener<Bitmap>?){
        val builder = LoaderBuilder().load(url).width(width).height(height).listener(iResult)

        loader.load(builder)
    }

    fun bind(view: ImageView?, loaderBuilder: LoaderBuilder){

        loaderBuilder.into(view)
    }

    fun dip2px(dpValue: Float): Int {
        val scale = density
        // Adding 0.5 before truncating rounds to the nearest pixel, so 1dp at density 1.5 gives
        // 1.5 + 0.5 = 2.0, which becomes 2.
        return (dpValue * scale + 0.5f).toInt()
    }


    companion object {
        lateinit var applicationContext:Application

        private var loaderOrNull: Loader? = null

        @JvmStatic
        val loader: Loader
        get() {
            // Whether init has run is judged only by whether a loader was stored.
            if (!isInitLoader) {
                throw RuntimeException("Must call ImageLoader.init() first!")
            }
            return loaderOrNull!!
        }


        private var instances:ImageUtils?=null

        private val isInitLoader: Boolean
            get() = loaderOrNull != null


        @JvmStatic
        fun init(applicationContext: Application,loader: Loader){
            loaderOrNull = loader
            this.applicationContext = applicationContext
        }

        @JvmStatic
        fun getInstance():ImageUtils{
            return getInstances()
        }
        private fun setInstances(utils: ImageUtils){
            instances = utils
        }

        private fun getInstances(): ImageUtils{
            // The instance is created on the first call and reused after that.
            if(instances == null){
                instances = ImageUtils()
            }
            return instances!!
        }
    }



}
