/*
 * Batch helpers for Android views. They set visibility or enabled state across many views, check
 * TextViews and strings for blankness or equality, and copy or swap layout params and positions
 * between two views. The layout helpers change the views' existing LayoutParams objects in place.
 * They then assign them back, and that assignment is what makes each view request a new layout.
 */
package com.jd.dh.video_inquire.utils

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView

object ViewHelper {

    fun allVisible(vararg views: View) {
        views.forEach {
            it.visible()
        }
    }

    fun allInvisible(vararg views: View) {
        views.forEach {
            it.invisible()
        }
    }

    fun allGone(vararg views: View) {
        views.forEach {
            it.gone()
        }
    }

    fun visibleAndGone(v1: View, v2: View) {
        v1.visible()
        v2.gone()
    }

    /**
     * Shows exactly one of the two views. true shows v1 and sets v2 to gone; false does the
     * reverse.
     */
    fun visibleOrGone(visible: Boolean, v1: View, v2: View) {
        v1.visibleOrGone(visible)
        v2.visibleOrGone(!visible)
    }

    fun allVisibleOrGone(visible: Boolean, vararg views: View) {
        if (visible) {
            allVisible(*views)
        } else {
            allGone(*views)
        }
    }


    /**
     * Like allVisibleOrGone, but hidden views are made invisible, so they keep their space in the
     * layout.
     */
    fun allVisileOrInvisible(visible: Boolean, vararg views: View) {
        if (visible) {
            allVisible(*views)
        } else {
            allInvisible(*views)
        }
    }


    /**
     * Null entries are skipped instead of failing.
     */
    fun enable(enable: Boolean, vararg views: View?) {
        views.forEach {
            it?.isEnabled = enable
        }
    }

    /**
     * Stops at the first TextView whose pureContent is blank; with no views passed it returns
     * true.
     */
    fun allNotBlank(vararg tvs: TextView): Boolean {
        tvs.forEach {
            if (it.pureContent().isBlank()) {
                return false
            }
        }
        return true
    }

    /**
     * Returns true when no views are passed.
     */
    fun allBlank(vararg tvs: TextView): Boolean {
        tvs.forEach {
            if (!it.pureContent().isBlank()) {
                return false
            }
        }
        return true
    }

    /**
     * null, empty and whitespace-only strings all count as blank.
     */
    fun allBlank(vararg tvs: String?): Boolean {
        tvs.forEach {
            if (!it.isNullOrBlank()) {
                return false
            }
        }
        return true
    }


    fun allEquals(vararg tvs: String): Boolean {
        // Unlike the blank checks, an empty argument list gives false; a single string gives true.
        if (tvs.isEmpty()) return false
        val first = tvs.first()
        tvs.forEach {
            if (it != first) return false
        }
        return true
    }


    /**
     * Copies width and height in every case. The four margins are copied only when both params are
     * MarginLayoutParams.
     */
    fun copyLpAndPositon(from: View, to: View) {
        val fromLp = from.layoutParams
        val lp = to.layoutParams
        lp.width = fromLp.width
        lp.height = fromLp.height
        if (fromLp is MarginLayoutParams && lp is MarginLayoutParams) {
            // The source margins are read into locals first, and then written onto the target
            // params.
            val leftMargin = fromLp.leftMargin
            val topMargin = fromLp.topMargin
            val rightMargin = fromLp.rightMargin
            val bottomMargin = fromLp.bottomMargin
            (lp as? MarginLayoutParams)?.also {
                it.leftMargin = leftMargin
                it.topMargin = topMargin
                it.rightMargin = rightMargin
                it.bottomMargin = bottomMargin
            }
        }
        // Setting x and y changes the target's translation so that its drawn position matches the
        // source's current position, translation included.
        to.x = from.x
        to.y = from.y
        to.layoutParams = lp
    }

    fun swapMargin(v1: View, v2: View) {
        val lp1 = v1.layoutParams
        val lp2 = v2.layoutParams
        // If either params object has no margins, nothing is changed at all, not even the views'
        // layout.
        if (lp1 is MarginLayoutParams && lp2 is MarginLayoutParams) {
            // v1's margins are saved in locals before v2's overwrite them, and are then written
            // onto lp2.
            val leftMargin = lp1.leftMargin
            val topMargin = lp1.topMargin
            val rightMargin = lp1.rightMargin
            val bottomMargin = lp1.bottomMargin
            lp1.leftMargin = lp2.leftMargin
            lp1.topMargin = lp2.topMargin
            lp1.rightMargin = lp2.rightMargin
            lp1.bottomMargin = lp2.bottomMargin
            lp2.leftMargin = leftMargin
            lp2.topMargin = topMargin
            lp2.rightMargin = rightMargin
            lp2.bottomMargin = bottomMargin
            v1.layoutParams = lp1
            v2.layoutParams = lp2
        }
    }

    // will swap the bounds and position
    fun swapLpAndPosition(v1: View, v2: View) {
        // Width and height are swapped in every case; margins are swapped only when both params
        // are MarginLayoutParams. The x/y translation of the views is left as it is.
        val lp1 = v1.layoutParams
        val lp2 = v2.layoutParams
        // v1's size is kept in locals before lp2's values overwrite it.
        val width = lp1.width
        val height = lp1.height
        lp1.width = lp2.width
        lp1.height = lp2.height
        lp2.width = width
        lp2.height = height

        if (lp1 is MarginLayoutParams && lp2 is MarginLayoutParams) {
            val leftMargin = lp1.leftMargin
            val topMargin = lp1.topMargin
            val rightMargin = lp1.rightMargin
            val bottomMargin = lp1.bottomMargin
            lp1.leftMargin = lp2.leftMargin
            lp1.topMargin = lp2.topMargin
            lp1.rightMargin = lp2.rightMargin
            lp1.bottomMargin = lp2.bottomMargin
            lp2.leftMargin = leftMargin
            lp2.topMargin = topMargin
            lp2.rightMargin = rightMargin
            lp2.bottomMargin = bottomMargin
        }
        // The params are assigned back even when only the sizes changed, so both views lay out
        // again.
        v1.layoutParams = lp1
        v2.layoutParams = lp2
    }
}
