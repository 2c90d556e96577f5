/*
 * Adds Kotlin extension properties and functions to Android views, text fields, fragments and
 * recycler holders. Image setters load through Glide, text setters hide the view or blank out
 * empty input, and the fragment helpers build and commit one transaction per call. The click
 * helpers share a debounce: the last click time and the allowed gap live in each view's tags, and
 * clickEnable compares them on every click.
 */
package com.jd.dh.common.extensions

import android.content.Context
import android.text.TextUtils
import android.text.TextWatcher
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

var TextView.textColor: Int
    get() {
        return currentTextColor
    }
    set(v) {
        setTextColor(v)
    }

var TextView.workableWidth: Int
    get() = width
    set(v) {
        // Reassigning layoutParams, rather than only mutating them, makes the view apply the new
        // width.
        val params = layoutParams
        params.width = v
        layoutParams = params
    }

fun ImageView.setImageUrl(imageUrl: String?) {
    Glide.with(context)
            .load(imageUrl)
            .into(this)
}

fun ImageView.setImageResource(@DrawableRes resId: Int) {
    Glide.with(context)
            .load(resId)
            .into(this)
}

fun EditText.setOnTextChangedListener(listener: (text: String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Called after each change with the full current text, or an empty string when it is
            // null.
            listener(s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

var TextView.textOrNone: String?
    get() = text as String
    set(v) {
        // Null or empty hides the view with GONE and leaves its old text; any other value shows
        // the view and sets the text.
        if (TextUtils.isEmpty(v)) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
            this.text = v
        }
    }

var TextView.textOrEmpty: String?
    get() = text as String
    set(v) {
        text = if (TextUtils.isEmpty(v)) "" else v
    }

var TextView.textWithNull: String?
    get() = text as String
    set(v) {
        // Blanks the text when v is empty or contains null anywhere, so "null" and "nullable" both
        // become empty.
        text = when {
            TextUtils.isEmpty(v) -> ""
            v?.contains("null")!! -> ""
            else -> v
        }
    }

var EditText.textOrEmpty: String?
    get() = text.toString()
    set(v) {
        setText(if (TextUtils.isEmpty(v)) "" else v)
    }

val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

/**
 * Top edge in screen pixels, taken from the second slot that getLocationOnScreen fills.
 */
val View.yInScreen: Int
    get() {
        val location = IntArray(2)
        this.getLocationOnScreen(location)
        return location[1]
    }

fun AppCompatActivity.replaceFragment(frameId: Int, fragment: Fragment) {
    supportFragmentManager
            .beginTransaction()
            .replace(frameId, fragment)
            .commit()
}

fun Fragment.replaceFragment(frameId: Int, fragment: Fragment) {
    childFragmentManager
            .beginTransaction()
            .replace(frameId, fragment)
            .commit()
}

fun AppCompatActivity.addFragment(frameId: Int, fragment: Fragment) {
    supportFragmentManager
            .beginTransaction()
            .add(frameId, fragment)
            .commit()
}


/**
 * 更简洁的Fragment事务操作
 */
fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    action(fragmentTransaction)
    fragmentTransaction.commit()
}

var View?.isVisible: Boolean
    get() = this != null && visibility == View.VISIBLE
    set(visible) {
        // On a null receiver the setter does nothing and the getter returns false.
        this?.visibility = if (visible) View.VISIBLE else View.GONE
    }

var View?.isInVisible: Boolean
    get() = this != null && visibility == View.INVISIBLE
    set(invisible) {
        // Setting false makes the view VISIBLE, never GONE.
        this?.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }


/**
 * Sets only the gap; click then reads it on each tap.
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    triggerDelay = delay
    return this
}

/**
 * Without withTrigger the delay tag is unset and reads as -1, so every click passes.
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { if (clickEnable()) block(it as T) }

fun <T : View> T.clickWithTrigger(time: Long = 1000, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}

private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else 0
    set(value) {
        setTag(1123460103, value)
    }

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else -1
    set(value) {
        setTag(1123461123, value)
    }

private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    // Each call stores its time even when refused; with delay 1000, clicks at 0, 400 and 1200 ms
    // give pass, fail, fail, because 1200 - 400 = 800 is short of 1000.
    val clickEnable = currentTime - triggerLastTime >= triggerDelay
    triggerLastTime = currentTime
    return clickEnable
}
