/*
 * Turns a press-and-hold gesture into listener calls and relays the recorder's results back to the
 * same listener. The touch handler keeps willCancel, which the release reports and which
 * onAudioRecordFinish later reads to drop a cancelled recording. The recording flag lets volume
 * updates through only between start and finish or error. A press must come first, since it clears
 * willCancel.
 */
package com.jd.dh.uichat_input.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The hold-to-talk button. Pressing asks the listener to start recording, sliding up past the
 * button's top arms cancel, releasing asks it to stop (or cancel). The recorder's events come back
 * through onAudioRecord*, and are passed on unless the recording was cancelled.
 */
public class ChattingInputAudioRecordButton extends AppCompatTextView {

    public interface OnAudioRecordListener {
        void onRecordPress();

        void onRecordCancelStateChanged(boolean willCancel);

        void onRecordRelease(boolean cancel);

        void onRecordStart();

        void onRecordFinish(String path, int durationSec);

        void onRecordVolume(int level);

        void onRecordError(Exception e);
    }

    private OnAudioRecordListener listener;
    private boolean recording;
    /**
     * Set by the slide-up check or a system cancel and cleared only by the next press, so it still
     * holds when the recorder finishes after the release.
     */
    private boolean willCancel;

    public ChattingInputAudioRecordButton(Context context) {
        super(context);
    }

    public ChattingInputAudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAudioRecordButtonListener(OnAudioRecordListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the button acts as a plain text view and records nothing.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                willCancel = false;
                listener.onRecordPress();
                // Returning true claims the gesture, so the moves and the release reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Cancel is armed only once the finger is more than one button height above the
                // top. With height 120, y -100 stays false and y -130 turns true.
                boolean out = event.getY() < -getHeight();
                // Only changes are reported, so the listener is not called on every move.
                if (out != willCancel) {
                    willCancel = out;
                    listener.onRecordCancelStateChanged(out);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A system cancel counts as a cancelled recording even if the finger never slid
                // up.
                willCancel = willCancel || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                listener.onRecordRelease(willCancel);
                return true;
            default:
                return true;
        }
    }

    public void onAudioRecordStart() {
        recording = true;
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    public void onAudioRecordFinish(String path, int durationSec) {
        recording = false;
        // After a cancelled release, the finished recording is not passed on.
        if (listener != null && !willCancel) {
            listener.onRecordFinish(path, durationSec);
        }
    }

    public void onAudioRecordRefreshVolume(int level) {
        // Volume levels are dropped before start and after a finish or an error.
        if (recording && listener != null) {
            listener.onRecordVolume(level);
        }
    }

    public void onAudioRecordError(Exception e) {
        recording = false;
        if (listener != null) {
            listener.onRecordError(e);
        }
    }
}
