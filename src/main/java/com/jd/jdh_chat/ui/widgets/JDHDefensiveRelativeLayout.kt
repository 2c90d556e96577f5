/*
 * RelativeLayout that asks a JDHCheatSoftwareCallback whether to block accessibility clicks and
 * finger-lift touch events, and hides its subtree from text searches. The callback set through
 * setCheatSoftwareCallback is read on each accessibility click and on each ACTION_UP. With no
 * callback, both overrides defer to RelativeLayout. Exceptions thrown during a check are printed,
 * and the event is then processed normally.
 */
package com.jd.jdh_chat.ui.widgets

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.RelativeLayout
import com.jd.jdh_chat.ui.callback.JDHCheatSoftwareCallback

/**
 * 带作弊软件检测的RelativeLayout
 * 支持触摸事件和无障碍服务检测
 */
class JDHDefensiveRelativeLayout : RelativeLayout {
    /**
     * When null, no event is ever blocked.
     */
    private var cheatSoftwareCallback: JDHCheatSoftwareCallback? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle)

    /**
     * 设置作弊软件检测回调
     */
    fun setCheatSoftwareCallback(callback: JDHCheatSoftwareCallback?) {
        this.cheatSoftwareCallback = callback
    }

    /**
     * 重写findViewsWithText方法，防御无障碍相关的非法使用
     */
    override fun findViewsWithText(outViews: ArrayList<View?>?, text: CharSequence?, flags: Int) {
        try {
            // super is skipped, so this view and its descendants are never added to outViews. Only
            // a copy of this view that is already in the list is removed.
            outViews?.remove(this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun performAccessibilityAction(action: Int, arguments: Bundle?): Boolean {
        try {
            // 如果执行无障碍的点击事件，进行额外的判断
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                // For a null contentDescription, the callback is given the placeholder text rather
                // than null.
                cheatSoftwareCallback?.let { callback ->
                    val contentDescription = this.contentDescription?.toString() ?: "Unknown contentDescription"

                    // 如果回调判断需要防御该无障碍行为
                    if (callback.shouldDefenseAccessibilityAction(contentDescription)) {
                        // Returning true tells the accessibility service the click succeeded,
                        // although nothing was performed.
                        return true
                    }
                }
            }
            return super.performAccessibilityAction(action, arguments)
        } catch (e: Exception) {
            e.printStackTrace()
            // Fallback to super
            return super.performAccessibilityAction(action, arguments)
        }
    }

    /**
     * getToolType(0) reads the first pointer. A null event yields TOOL_TYPE_UNKNOWN and cannot
     * match ACTION_UP, so it goes straight to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // 检测触摸事件是否有问题
            val toolType = ev?.getToolType(0) ?: MotionEvent.TOOL_TYPE_UNKNOWN

            // 只检测结束事件
            if (ev?.action == MotionEvent.ACTION_UP) {
                // A blocked ACTION_UP returns false before super runs, so child views never see
                // the release. DOWN and MOVE events are unaffected.
                cheatSoftwareCallback?.let { callback ->
                    if (callback.shouldDefenseTouchEvent(toolType)) {
                        // 丢弃这个触摸事件
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Exception handling, continue with normal processing
        }

        return super.dispatchTouchEvent(ev)
    }
}
