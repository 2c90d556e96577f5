/*
 * Shows a swipeable preview of the PicBean items passed in the launching Intent, using a
 * JDHPictureAdapter in a JDHViewPager. onCreate reads the extras in a fixed order: window flags
 * first, then paths, start position and data, then the layout, the list copy, the adapter and the
 * starting page. The activity owns picList and hands that same list to the adapter. The save and
 * origin paths and the forbidSave flag go to the adapter unchanged. finish() always swaps the exit
 * animation for a fade.
 */
package com.jd.dh.picture_viewer.preview

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.jd.dh.picture_viewer.R
import com.jd.dh.picture_viewer.adapter.JDHPictureAdapter
import com.jd.dh.picture_viewer.bean.PicBean
import com.jd.dh.picture_viewer.util.StatusBarCompat
import com.jd.dh.picture_viewer.widget.JDHViewPager

class JDHPicPreViewActivity : AppCompatActivity() {

    /**
     * Filled in onCreate from the "data" extra and passed by reference to the adapter, so the
     * pager shows exactly this list.
     */
    private val picList = mutableListOf<PicBean>()
    private var pos = 0
    private var originParentPath: String? = null
    private var saveParentPath: String? = null
    private lateinit var pAdapter: JDHPictureAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView because a window feature has to be
        // requested before any content is added to the window.
        initBar()
        super.onCreate(savedInstanceState)
        originParentPath = intent?.getStringExtra("originParentPath")
        saveParentPath = intent?.getStringExtra("saveParentPath")
        pos = intent?.getIntExtra("pos", 0) ?: 0
        val data = intent?.getParcelableArrayListExtra<PicBean>("data")
        setContentView(R.layout.jdh_pciture_activity_pic_preview)
        findViewById<View>(R.id.statusBar)?.run {
            // The window draws behind the transparent status bar, so this spacer view is sized to
            // the status bar height to keep the layout below it from sitting under the bar.
            layoutParams?.height = StatusBarCompat.getStatusBarHeight(this@JDHPicPreViewActivity)
        }

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            try {
                finish()
            } catch (e: Exception) {
            }
        }
        // Cleared first so the list holds only the current extras; a missing "data" extra leaves
        // it empty and the pager shows nothing.
        picList.clear()
        data?.forEach {
            picList.add(it)
        }

        pAdapter = JDHPictureAdapter(this, picList, saveParentPath, originParentPath, supportFragmentManager,
            intent?.getBooleanExtra("forbidSave", false) ?: false)
        findViewById<JDHViewPager>(R.id.viewPager)?.adapter = pAdapter
        // Out-of-range positions are ignored, e.g. pos 5 with 3 items keeps page 0; false jumps
        // there without a scroll animation.
        if (pos >= 0 && picList.size > pos) {
            findViewById<JDHViewPager>(R.id.viewPager)?.setCurrentItem(pos, false)
        }
    }

    private fun initBar() {
        window.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            // 全屏
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                // On API 21 and above, translucent bars are replaced by layout-fullscreen drawing
                // with a transparent status bar and a black navigation bar.
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                //实现全屏视觉
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                //透明状态栏
                statusBarColor = Color.TRANSPARENT
                //黑色导航栏
                navigationBarColor = Color.BLACK
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the fade replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
