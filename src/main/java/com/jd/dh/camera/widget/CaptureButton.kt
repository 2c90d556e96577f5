/*
 * Runs a three-state machine, IDLE, PRESSED and RECORDING, driven by touch events and two
 * runnables. A down arms startRecord after LONG_PRESS. An up before it fires counts as a tap, and
 * an up after it ends the recording. While recording, the ticker reposts itself every TICK ms and
 * updates progress, which onDraw turns into the green arc, until MAX_DURATION ends the recording
 * on its own. Results go to the listener set through setMCaptureListener.
 */
package com.jd.dh.camera.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jd.dh.camera.constance.CameraType

/**
 * Round capture button: a tap takes a photo (PIC, PIC_AND_VIDEO), a press held for half a second
 * records a video (VIDEO, PIC_AND_VIDEO) with a progress ring, until release or 60 s.
 */
class CaptureButton(context: Context, private val size: Float, private val type: CameraType) : View(context) {

    interface CaptureListener {
        fun caputre()
        fun recorderStart()
        fun recorderShort()
        fun recorderZoom()
        fun recorderEnd(time: Long)
        fun recorderTicker(time: Long)
        fun error(error: String)
    }

    private var listener: CaptureListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arc = RectF()
    /**
     * Only ACTION_DOWN in IDLE leaves IDLE, so a second finger or a new press during a recording
     * is ignored.
     */
    private var state = IDLE
    /**
     * Taken from uptimeMillis, which wall-clock changes do not move. Both the ticker and endRecord
     * measure from it.
     */
    private var recordStart = 0L
    /**
     * The fraction of MAX_DURATION elapsed, from 0 to 1. For example, 15 000 ms gives 0.25, a 90°
     * arc.
     */
    private var progress = 0f

    /**
     * Fires LONG_PRESS ms after the down unless a release removes it first. The ticker is posted
     * at once, so the first tick reports about 0 ms.
     */
    private val startRecord = Runnable {
        state = RECORDING
        recordStart = SystemClock.uptimeMillis()
        listener?.recorderStart()
        post(ticker)
    }

    private val ticker = object : Runnable {
        override fun run() {
            val time = SystemClock.uptimeMillis() - recordStart
            // coerceAtMost keeps progress at or below 1 when a tick is late: 60 050 ms still gives
            // 1.0.
            progress = time.coerceAtMost(MAX_DURATION) / MAX_DURATION.toFloat()
            invalidate()
            listener?.recorderTicker(time)
            // After an automatic end the state is IDLE, so the later release finds nothing to end.
            if (time >= MAX_DURATION) endRecord() else postDelayed(this, TICK)
        }
    }

    fun setMCaptureListener(listener: CaptureListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize lets an exact or at-most spec from the parent override the request. For
        // example, size 200 asks for 240.
        val side = (size * 1.2f).toInt()
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // With size 200, the outer radius is 100, or 115 while recording, and the inner white
        // radius goes from 75 to 50.
        val outer = size / 2f * if (state == RECORDING) 1.15f else 1f
        paint.style = Paint.Style.FILL
        paint.color = 0xFFDDDDDD.toInt()
        canvas.drawCircle(cx, cy, outer, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(cx, cy, size / 2f * if (state == RECORDING) 0.5f else 0.75f, paint)
        if (state == RECORDING) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = size / 15f
            paint.color = 0xFF2EB86E.toInt()
            arc.set(cx - outer, cy - outer, cx + outer, cy + outer)
            // Starting at -90° puts the start at 12 o'clock, and the arc sweeps clockwise by 360 ×
            // progress.
            canvas.drawArc(arc, -90f, 360f * progress, false, paint)
        }
    }

    /**
     * A release is handled even when the button was disabled meanwhile (the screen disables it
     * while recording), so a started recording always ends.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false on a down makes the view get none of the rest of that gesture,
                // so a disabled or busy button ignores it entirely.
                if (!isEnabled || state != IDLE) return false
                state = PRESSED
                // A PIC button never arms recording, so every release is handled as a tap.
                if (type != CameraType.PIC) postDelayed(startRecord, LONG_PRESS)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Removing the pending start means a release within 500 ms never begins a
                // recording.
                removeCallbacks(startRecord)
                if (state == PRESSED) {
                    state = IDLE
                    // A cancel while PRESSED returns to IDLE without a photo. On a VIDEO button a
                    // short tap does nothing.
                    if (type != CameraType.VIDEO && event.actionMasked == MotionEvent.ACTION_UP) listener?.caputre()
                } else if (state == RECORDING) {
                    endRecord()
                }
            }
        }
        // Every event is consumed, moves included, so the view keeps receiving the gesture up to
        // its release.
        return true
    }

    private fun endRecord() {
        // The ticker is removed first, so no tick follows recorderEnd. A release at 12 340 ms
        // reports 12 340.
        removeCallbacks(ticker)
        state = IDLE
        progress = 0f
        invalidate()
        listener?.recorderEnd(SystemClock.uptimeMillis() - recordStart)
    }

    companion object {
        private const val IDLE = 0
        private const val PRESSED = 1
        private const val RECORDING = 2
        private const val LONG_PRESS = 500L
        private const val TICK = 100L
        private const val MAX_DURATION = 60 * 1000L
    }
}
