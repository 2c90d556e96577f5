package com.jd.dh.video_inquire.utils

import android.view.View
import android.widget.TextView

/** Hides the view and frees its space. */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** The text without surrounding blanks. */
fun TextView.pureContent(): CharSequence = text.trim()
