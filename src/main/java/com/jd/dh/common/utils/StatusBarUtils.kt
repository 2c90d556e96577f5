/*
 * Sets the status-bar colour and icon tint, with vendor paths for Xiaomi and Meizu chosen by
 * Build.BRAND. setStatusBarFontDark dispatches between them. The MIUI and Meizu helpers reach
 * hidden window fields or methods by reflection, while other devices on API 23 and up use
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. setStatusBarLightMode and setStatusBarDarkMode pair a colour
 * with the matching tint. The colour step clears translucent status and enables bar background
 * drawing so the colour shows. getStatusHeight reads an internal dimension and falls back to 25dp.
 */
package com.jd.dh.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.jd.lib.un.utils.UnDisplayUtil

private fun setMEIZUStatusBarFontDark(context: Activity, dark: Boolean) {
    try {
        val window = context.window
        val lp = window.attributes
        val darkFlag = WindowManager.LayoutParams::class.java
            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
        val meizuFlags = WindowManager.LayoutParams::class.java
            .getDeclaredField("meizuFlags")
        darkFlag.isAccessible = true
        meizuFlags.isAccessible = true
        // The flag bit is a static field, so getInt takes null, while the flag word belongs to
        // this window's LayoutParams instance.
        val bit = darkFlag.getInt(null)
        var value = meizuFlags.getInt(lp)
        // Only this bit is set or cleared, so the other Meizu flags keep their values.
        value = if (dark) {
            value or bit
        } else {
            value and bit.inv()
        }
        meizuFlags.setInt(lp, value)
        // Assigning the attributes back is what makes the window apply the changed flags.
        window.attributes = lp
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}


private fun setMIUIStatusBarFontDark(activity: Activity, dark: Boolean) {
    try {
        val window = activity.window
        val clazz: Class<*> = activity.window.javaClass
        val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
        val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
        // The field is static, so the object passed to getInt is not used.
        val darkModeFlag = field.getInt(layoutParams)
        //获取MIUI定制的StatusBar字体变色方法并修改
        val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        // setExtraFlags takes a value and a mask. Passing the flag as the value sets the bit, and
        // passing 0 clears it.
        if (dark) {
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag) //状态栏变浅色
        } else {
            extraFlagField.invoke(window, 0, darkModeFlag) //状态栏变深色
        }

        // This assignment replaces the whole systemUiVisibility value, which drops any other
        // flags, such as the layout flags set by translucentStatusBar.
        if (Build.VERSION.SDK_INT >= 23) {
            if (dark) {
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                activity.window.decorView.systemUiVisibility = 0
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 设置状态栏字体图标为深色
 *
 * @param context 需要设置的activity
 * @param dark 是否把状态栏字体及图标颜色设置为深色
 */
fun setStatusBarFontDark(context: Activity, dark: Boolean) {
    // Brand matching ignores case. If reflection fails on a vendor path, the exception is only
    // logged, and the standard flag is not tried.
    if ("Xiaomi".equals(Build.BRAND, ignoreCase = true)) {
        setMIUIStatusBarFontDark(context, dark)
    } else if ("Meizu".equals(Build.BRAND, ignoreCase = true)) {
        setMEIZUStatusBarFontDark(context, dark)
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = context.window
            val visibility = window?.decorView?.systemUiVisibility
            // A missing window or decor view leaves everything unchanged.
            if (visibility != null) {
                context.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                context.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                val newVisibility = if (dark) {
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    0
                }
                context.window?.decorView?.systemUiVisibility = newVisibility
            }
        }
    }
}

fun translucentStatusBar(activity: Activity) {
    // The check is strictly greater than M, so API 23 itself is skipped.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The layout flags let content draw under the transparent bar, and the light flag gives it
        // dark icons.
        activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window?.statusBarColor = Color.TRANSPARENT
    }
}

fun setStatusBarColor(activity: FragmentActivity, colorResId: Int) {
    // statusBarColor needs API 21, so older versions return with nothing changed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        return
    }
    val window: Window = activity.window
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    // colorResId must be a colour resource id, because getColor throws for an id it cannot find.
    window.statusBarColor = activity.resources.getColor(colorResId)
}

/**
 * 设置状态栏浅色模式，状态栏字体为深色
 */
fun setStatusBarLightMode(activity: FragmentActivity) {
    // The colour is set before the tint, and on the standard path both calls repeat the clear and
    // add of window flags.
    setStatusBarColor(activity, android.R.color.white);
    setStatusBarFontDark(activity, true)
}

fun setStatusBarDarkMode(activity: FragmentActivity) {
    setStatusBarColor(activity, android.R.color.black);
    setStatusBarFontDark(activity, false)
}

fun getStatusHeight(context: Context): Int {
    var statusHeight: Int
    try {
        // Reads the resource id of the internal status_bar_height dimension by reflection and
        // resolves it to pixels. Any failure falls back to 25dp converted by UnDisplayUtil.
        var clazz = Class.forName("com.android.internal.R\$dimen")
        var `object` = clazz.newInstance()
        var height = clazz.getField("status_bar_height").get(`object`).toString().toInt()
        statusHeight = context.resources.getDimensionPixelSize(height)
    } catch (e: Exception) {
        statusHeight = UnDisplayUtil.dip2px(context, 25f)
    }
    return statusHeight
}
