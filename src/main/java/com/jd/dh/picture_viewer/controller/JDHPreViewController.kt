/*
 * Keeps app-wide preview state in one singleton and opens the preview. init stores the Application
 * and registers a Glide loader with BigImageViewer, and it must run before application is read. A
 * listener is stored and can be read back. Both start methods print any exception rather than
 * throw it.
 */
package com.jd.dh.picture_viewer.controller

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.jd.dh.picture_viewer.bean.PicBean
import com.jd.dh.picture_viewer.listener.JDHPreViewListener
import com.jd.dh.picture_viewer.preview.JDHPreviewService

object JDHPreViewController {

    /**
     * Reading this before init throws, since the property is lateinit.
     */
    private lateinit var app: Application

    private var jdhPreViewListener: JDHPreViewListener? = null

    fun init(app: Application) {
        JDHPreViewController.app = app
        BigImageViewer.initialize(GlideImageLoader.with(app.applicationContext))
    }

    val application: Application
        get() = app

    fun setJDHPreViewListener(jdhPreViewListener: JDHPreViewListener?) {
        this.jdhPreViewListener = jdhPreViewListener
    }

    val preViewListener: JDHPreViewListener?
        get() = jdhPreViewListener

    fun startPreviewPrecess(context: Context) {
        try {
            val intent = Intent(context, JDHPreviewService::class.java)
            JDHPreviewService.startService(context, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startPreView(context: Context?, intent: Intent) {
        try {
            // A missing or empty data list counts as size 0, so nothing opens.
            if (intent.getParcelableArrayListExtra<PicBean>("data")?.size ?: 0 == 0) {
                return
            }

            // This is needed when context is not an Activity, such as the Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
            if (context is Activity) {
                // Only an Activity can set its transition animation.
                context.overridePendingTransition(
                    android.R.anim.fade_in,  // 进入动画 - 淡入
                    android.R.anim.fade_out  // 退出动画 - 淡出
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
