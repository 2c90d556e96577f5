/*
 * Shows a voice-recording indicator: a central image that switches between a frame animation, a
 * volume-level image and a cancel icon, plus a time label and a tip line. Every constructor
 * reaches the three-argument one, which inflates the layout and looks up the three child views.
 * Each public method then updates one of them. The running animation is kept in a field so that
 * switching the image first stops it.
 */
package com.jd.dh.uichat_recode.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.dh.uichat_recode.R;
import com.jd.dh.uichat_recode.entry.ChattingTipTextState;

public class ChattingRecodeIndicatorView extends RelativeLayout {
    /**
     * Set only by showRecordingAudioAnimation, so the other image methods can stop a running
     * animation before replacing the image.
     */
    private AnimationDrawable animationDrawable;

    protected ImageView mAudioIv;

    protected TextView mTimeTv;

    protected TextView mTipTv;

    public ChattingRecodeIndicatorView(Context context) {
        this(context, null);
    }

    public ChattingRecodeIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChattingRecodeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // Attaching to this view makes the layout's children its own, which the lookups below
        // depend on; the fields stay null until this runs.
        LayoutInflater.from(context).inflate(R.layout.uichat_recode_indicator_view, this, true);
        mAudioIv = (ImageView) findViewById(R.id.uichat_recode_indicator_middle_iv);
        mTimeTv = (TextView) findViewById(R.id.uichat_recode_indicator_time_tv);
        mTipTv = (TextView) findViewById(R.id.uichat_recode_indicator_tip_tv);
    }

    public void showRecodeCancelIcon() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mAudioIv.setImageResource(R.drawable.uichat_recodel_audio_ic_cancel);
    }

    public void showRecordingAudioAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mAudioIv.setImageResource(R.drawable.uichat_recode_audio_animation);
        // The cast works only while the resource set above is an animation drawable; other
        // drawable types would throw here.
        animationDrawable = (AnimationDrawable) mAudioIv.getDrawable();
        animationDrawable.start();
    }

    /**
     * Splits seconds into zero-padded minutes and seconds, e.g. 125 gives 2 and 5, shown as
     * "02:05"; 100 or more minutes print without truncation.
     */
    public void setRecodeTimeText(int totalSecond) {
        int second = totalSecond;
        int minute = second / 60;
        second = second % 60;
        StringBuffer buffer = new StringBuffer();
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute).append(":");
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);
        mTimeTv.setText(buffer.toString());
    }

    public void showRecordingVolume(int volume) {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        int[] levelAudio = new int[] { R.drawable.uichat_recode_audio_volume_00,
                R.drawable.uichat_recode_audio_volume_01,
                R.drawable.uichat_recode_audio_volume_02,
                R.drawable.uichat_recode_audio_volume_03,
                R.drawable.uichat_recode_audio_volume_04,
                R.drawable.uichat_recode_audio_volume_05,
                R.drawable.uichat_recode_audio_volume_06 };
        int level;
        int allValue = 35;
        // 35 spread over 7 images gives steps of 5, so the index is volume/5 truncated, minus one:
        // 12 gives 2.4, then 2, then index 1; 3 gives index -1, clamped to 0; 40 gives 7, clamped
        // to 6.
        level = (int) (volume * 1.0 / ((allValue * 1.0 / levelAudio.length))) - 1;
        if (level < 0) {
            level = 0;
        } else if (level > levelAudio.length - 1) {
            level = levelAudio.length - 1;
        }
        mAudioIv.setImageResource(levelAudio[level]);
    }

    public void setTipTextState(ChattingTipTextState state, int countdownSecond) {
        switch (state) {
            case STATE_DEFAULT:
                mTipTv.setText(R.string.uichat_voice_move_up_cancel_record);
                // Colour 0 is fully transparent, clearing the red background set for the cancel
                // state.
                mTipTv.setBackgroundColor(0);
                break;
            case STATE_CANCEL:
                mTipTv.setText(R.string.uichat_voice_release_cancel_sent);
                mTipTv.setBackgroundColor(
                        getResources().getColor(R.color.uichat_recode_translate_red_60));
                break;
            case STATE_TIME:
                // Only this state uses countdownSecond, inserted into the formatted string.
                mTipTv.setText(getResources().getString(R.string.uichat_voice_time_left,
                        countdownSecond));
                mTipTv.setBackgroundColor(0);
                break;
            default:
                break;
        }
    }
}
