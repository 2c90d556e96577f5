/*
 * Wraps SeekBar with its own change listener, installed in init, that forwards every event to the
 * callback. Callers use setProgressChangedCallback, and a later setOnSeekBarChangeListener would
 * replace the forwarding. onTouchEvent rejects a down too far from the thumb, so the bar then
 * ignores that whole gesture.
 */
package com.jd.dh.camera.widget.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

/**
 * A seek bar that moves only by dragging its thumb: a tap elsewhere on the track is ignored. Its
 * change events go to the callback.
 */
class NoClickSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr) {

    interface ValidateSeekBarCallBack {
        fun onProgressChangedCallBack(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouchCallBack(seekBar: SeekBar?)
        fun onStopTrackingTouchCallBack(seekBar: SeekBar?)
    }

    /**
     * While null, change events are dropped.
     */
    private var callback: ValidateSeekBarCallBack? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                callback?.onProgressChangedCallBack(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                callback?.onStartTrackingTouchCallBack(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                callback?.onStopTrackingTouchCallBack(seekBar)
            }
        })
    }

    fun setProgressChangedCallback(callback: ValidateSeekBarCallBack?) {
        this.callback = callback
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Without a thumb, every down is rejected, so the bar cannot be dragged.
            val bounds = thumb?.bounds ?: return false
            // Brings the touch into the coordinates of the thumb's bounds, which SeekBar draws
            // shifted by paddingLeft minus thumbOffset.
            val x = event.x - paddingLeft + thumbOffset
            // The accepted band reaches one thumb width beyond each side, and only x is checked. A
            // thumb at 100..140 accepts 60..180.
            if (x < bounds.left - bounds.width() || x > bounds.right + bounds.width()) return false
        }
        return super.onTouchEvent(event)
    }
}
