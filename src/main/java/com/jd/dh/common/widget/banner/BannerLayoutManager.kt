/*
 * Provides a linear layout manager for the banner whose smooth scrolls move at a speed derived
 * from snapDuration and the list's measured size instead of screen density.
 */
package com.jd.dh.common.widget.banner

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class BannerLayoutManager(context: Context, @RecyclerView.Orientation orientation: Int) :
    LinearLayoutManager(context, orientation, false) {
    //滚动一页的时间
    var snapDuration = 500

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        if (position == RecyclerView.NO_POSITION) return
        val linearSmoothScroller = object :
            LinearSmoothScroller(recyclerView.context) {
            //这里，返回的是每个pix移动时候需要毫秒。
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return when (orientation) {
                    // With snapDuration 500 and a list 1000 px wide, this gives about 0.167 ms per
                    // pixel.
                    HORIZONTAL -> snapDuration / 3f / recyclerView.measuredWidth
                    else -> snapDuration / 3f / recyclerView.measuredHeight
                }
            }
        }
        linearSmoothScroller.targetPosition = position
        // An exception while starting the scroll is printed and swallowed, so the caller
        // continues.
        try {
            startSmoothScroll(linearSmoothScroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
