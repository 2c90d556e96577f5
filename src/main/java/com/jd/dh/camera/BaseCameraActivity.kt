package com.jd.dh.camera

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the camera screens: full screen under a transparent status bar, content from
 * layoutView() set before the subclasses look their views up.
 */
abstract class BaseCameraActivity : AppCompatActivity() {

    abstract fun layoutView(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        setContentView(layoutView())
    }

    fun getStatusBarHeight(): Int = com.jd.dh.camera.utils.getStatusBarHeight(this)
}
