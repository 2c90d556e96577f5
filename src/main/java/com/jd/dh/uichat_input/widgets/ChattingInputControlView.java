/*
 * Builds a chat input bar and switches it among three panels: text entry with the keyboard, a
 * voice record area, and a mute notice. It forwards focus, text and click events to one
 * OnInputControlViewListener. The useAudio, useFunction, isUsedEditMax and isMuteMode flags are
 * read by the panel methods and by the text watcher each time they run. Together the flags decide
 * whether the switch button, function drawer button, send button and expand button are shown.
 * hasAudio and hasFunction update visibility at once. Other flag changes take effect on the next
 * panel switch or text change. While muted, every touch is intercepted before it reaches a child.
 */
package com.jd.dh.uichat_input.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.dh.uichat_input.R;
import com.jd.dh.uichat_input.entry.ChattingAutioRecodeButtonState;

public class ChattingInputControlView extends LinearLayout {

    /**
     * Starts true, so the first showKeyboardPanel call inside an Activity only clears it and
     * neither focuses the edit text nor touches the soft keyboard. resetRefreshView sets it back
     * to true so the next call is skipped again.
     */
    private boolean mRefreshView = true;

    protected LinearLayout mInputLayout;
    //语音按钮
    protected ImageView mInputMic;
    //1.语音2.键盘
    protected ImageButton mAudioLeft;
    //文本
    protected EditText mInputEdit;
    //发送
    protected TextView mSendButton;
    //禁言提示
    private TextView tvMute;
    protected FrameLayout mAudioRecordLayout;
    //语音按钮
    protected ChattingInputAudioRecordButton mRecordButton;
    //语音提示
    protected TextView mRecordTips;

    //输入框达到3行时才显示
    protected ImageButton functionEditMaxView;

    //仅在有功能面板时才显示
    protected ImageButton functionDrawerSwitchView;

    /**
     * When true, the text watcher shows functionEditMaxView at three or more lines and hides it
     * below three. useEditMax also pins the side buttons to the bottom.
     */
    private boolean isUsedEditMax = false;

    /**
     * Changed through updateMuteMode. It makes onInterceptTouchEvent swallow touches and stops
     * hasAudio(false) from switching to the keyboard panel.
     */
    public boolean isMuteMode;

    /**
     * Defaults to false, so the audio switch button stays GONE in every panel until hasAudio(true)
     * is called.
     */
    private boolean useAudio;
    /**
     * When true, the drawer switch and the send button take turns in the same spot, depending on
     * whether the trimmed text is empty.
     */
    private boolean useFunction = false;

    private OnInputControlViewListener mListener;

    public ChattingInputControlView(Context context) {
        this(context, null);
    }

    public ChattingInputControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChattingInputControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can resolve them. Each id must exist in the layout, or a later call on that field
        // fails with a NullPointerException.
        layoutInflater.inflate(R.layout.uichat_input_control_view, this, true);

        mAudioLeft = findViewById(R.id.uichat_input_audio_switch);
        mInputLayout = findViewById(R.id.uichat_input_edit_layout);
        mInputMic = findViewById(R.id.uichat_input_edit_mic);
        tvMute = findViewById(R.id.tvMute);
        mInputEdit = findViewById(R.id.uichat_input_edittext);
        mSendButton = findViewById(R.id.uichat_input_send_button);
        functionEditMaxView = findViewById(R.id.uichat_input_function_max);
        functionDrawerSwitchView = findViewById(R.id.uichat_input_function_switch);
        mAudioRecordLayout = findViewById(R.id.uichat_input_audio_record_layout);
        mRecordButton = findViewById(R.id.uichat_input_audio_record_button);
        mRecordTips = findViewById(R.id.uichat_input_audio_record_tips);

        mInputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    if (mListener != null) {
                        mListener.onEditTextFocus();
                    }
                } else {//失去焦点
                    if (mListener != null) {
                        mListener.onEditTextUnFocus();
                    }
                }
            }
        });

        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mListener != null) {
                    mListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so whitespace-only input such as "   " counts as empty and
                // disables send.
                String txt = mInputEdit.getText().toString().trim();
                mSendButton.setEnabled(!TextUtils.isEmpty(txt));
                if (isUsedEditMax) {
                    //输入框超过3行显示功能扩大按钮
                    int lineCount = mInputEdit.getLineCount();
                    // The visibility checks mean the button is only changed when the line count
                    // crosses three, not on every keystroke.
                    if ((lineCount >= 3) && functionEditMaxView.getVisibility() == View.GONE) {
                        functionEditMaxView.setVisibility(View.VISIBLE);
                    } else if ((lineCount < 3) && functionEditMaxView.getVisibility() == View.VISIBLE) {
                        functionEditMaxView.setVisibility(View.GONE);
                    }
                }
                // Example: with functions on, typing "a" into an empty box hides the drawer switch
                // and shows send; deleting it back to "" reverses that.
                if (useFunction) {
                    functionDrawerSwitchView.setVisibility(TextUtils.isEmpty(txt) ? View.VISIBLE : View.GONE);
                    mSendButton.setVisibility(functionDrawerSwitchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    mSendButton.setVisibility(View.VISIBLE);
                    functionDrawerSwitchView.setVisibility(View.GONE);
                }
                if (mListener != null) {
                    mListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.afterTextChanged(s);
                }
            }
        });

        functionDrawerSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFunctionDrawerSwitchClicked();
                }
            }
        });

        mAudioLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAudioSwitchClick(view);
                }
            }
        });

        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the Editable before it is cleared. Clearing fires this watcher
                // again, which disables send and, with functions on, brings back the drawer
                // switch.
                Editable text = mInputEdit.getText();
                if (!TextUtils.isEmpty(text)) {
                    if (mListener != null) {
                        mListener.onSendButtonClick(text);
                    }
                    mInputEdit.setText(null);
                }
            }
        });

        mInputMic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onInputMicClick();
                }
            }
        });

        functionEditMaxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onEditMaxClick();
                }
            }
        });
    }

    /**
     * 设置是否使用输入框放大按键
     */
    public void useEditMax(boolean usedEditMax) {

        // When the expand button is in use, the switch and send buttons are aligned to the bottom
        // so they stay by the last line as the box grows. Otherwise they are centred.
        // addRule(rule, 0) removes the rule set by the other branch. The casts require
        // mAudioLeft's parent to be a LinearLayout and mSendButton's parent a RelativeLayout, or
        // they throw ClassCastException.
        this.isUsedEditMax = usedEditMax;
        LinearLayout.LayoutParams layoutParams;
        RelativeLayout.LayoutParams layoutParams1;
        layoutParams = (LinearLayout.LayoutParams) mAudioLeft.getLayoutParams();
        layoutParams1 = (RelativeLayout.LayoutParams) mSendButton.getLayoutParams();
        if (isUsedEditMax) {
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        mAudioLeft.setLayoutParams(layoutParams);
        mSendButton.setLayoutParams(layoutParams1);
    }

    /**
     * 禁言状态默认隐藏键盘模式，显示禁言tips状态
     */
    public void updateMuteMode(boolean isMute) {
        // If the requested state equals the current one, nothing happens, so repeated calls do not
        // rerun the panel switch or hide the keyboard again.
        if ((isMute && isMuteMode) || (!isMute && !isMuteMode)) return;
        isMuteMode = isMute;
        if (isMuteMode) {
            showMutePanel();
        } else {
            showKeyboardPanel();
        }
    }
    public void setMuteText(String muteText) {
        tvMute.setText(muteText);
    }

    public void setMuteBackground(int resId) {
        tvMute.setBackgroundResource(resId);
    }

    /**
     * Hides the edit text and the record area and shows the mute tip. Unlike the keyboard panel,
     * the drawer switch shows whenever functions are on, whatever text is present. mInputLayout
     * keeps its current visibility.
     */
    public void showMutePanel() {
        tvMute.setVisibility(View.VISIBLE);
        mAudioLeft.setVisibility(useAudio ? View.VISIBLE : View.GONE);
        mAudioRecordLayout.setVisibility(View.GONE);
        if (useFunction) {
            functionDrawerSwitchView.setVisibility(View.VISIBLE);
        } else {
            functionDrawerSwitchView.setVisibility(View.GONE);
        }
        mSendButton.setVisibility(View.GONE);
        mInputEdit.clearFocus();
        mInputEdit.setVisibility(View.GONE);
        hideImm(mInputEdit.getContext(), mInputEdit);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while muted sends every touch to this view instead of its children, so
        // buttons left visible by showMutePanel get no clicks.
        return isMuteMode ? true : super.onInterceptTouchEvent(ev);
    }

    public ImageView getInputMic() {
        return mInputMic;
    }

    public LinearLayout getInputLayout() {
        return mInputLayout;
    }

    public TextView getSendButton() {
        return mSendButton;
    }

    public void onAudioRecordStart() {
        mRecordButton.onAudioRecordStart();
    }

    public void onAudioRecordFinish(String audioPath, int audioDuration) {
        mRecordButton.onAudioRecordFinish(audioPath, audioDuration);
    }

    public void onAudioRecordRefreshVolume(int voiceLevel) {
        mRecordButton.onAudioRecordRefreshVolume(voiceLevel);
    }

    public void onAudioRecordError(Exception e) {
        mRecordButton.onAudioRecordError(e);
    }

    /**
     * onAudioPanelShow runs before clearFocus. If the edit text had focus, the listener sees
     * onAudioPanelShow first and then onEditTextUnFocus. The mute tip's visibility is not changed
     * here.
     */
    public void showAudioPanel() {
        mAudioLeft.setVisibility(useAudio ? View.VISIBLE : View.GONE);
        mAudioRecordLayout.setVisibility(View.VISIBLE);
        if (useFunction) {
            functionDrawerSwitchView.setVisibility(View.VISIBLE);
        } else {
            functionDrawerSwitchView.setVisibility(View.GONE);
        }
        mSendButton.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onAudioPanelShow();
        }
        mInputEdit.clearFocus();
        mInputEdit.setVisibility(View.GONE);
        mInputLayout.setVisibility(View.GONE);
        hideImm(mInputEdit.getContext(), mInputEdit);
    }

    /**
     * With a view, the keyboard is hidden through that view's window token. With a null view, it
     * falls back to toggleSoftInput, which flips the keyboard's current state rather than forcing
     * it hidden.
     */
    private void hideImm(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            if (null != view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showKeyboardPanel() {
        mAudioLeft.setVisibility(useAudio ? View.VISIBLE : View.GONE);
        mAudioRecordLayout.setVisibility(View.GONE);
        tvMute.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onKeyboardPanelShow();
        }
        // Recomputes send and drawer state with the same rule as the text watcher, since the text
        // may have changed while the edit text was hidden.
        String txt = mInputEdit.getText().toString().trim();
        mSendButton.setEnabled(!TextUtils.isEmpty(txt));
        if (useFunction) {
            functionDrawerSwitchView.setVisibility(TextUtils.isEmpty(txt) ? View.VISIBLE : View.GONE);
            mSendButton.setVisibility(functionDrawerSwitchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            functionDrawerSwitchView.setVisibility(View.GONE);
            mSendButton.setVisibility(View.VISIBLE);
        }
        mInputEdit.setVisibility(View.VISIBLE);
        mInputLayout.setVisibility(View.VISIBLE);
        // The soft input mode and focus steps only run when the context is an Activity itself.
        // Under any other Context they are skipped.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // After the first skipped call, later calls focus the edit text and then toggle the
            // keyboard through hideImm with a null view.
            if (mRefreshView) {
                mRefreshView = false;
            } else {
                mInputEdit.requestFocus();
                hideImm(mInputEdit.getContext(), null);
            }
        }
    }

    private void setRecordTipsText(int resId) {
        mRecordTips.setText(resId);
    }

    /**
     * Applies the text and size to the tip and the background to the whole record layout. The size
     * is read in scaled pixels, so 14 means 14sp.
     */
    public void setRecordTipsStyle(int layoutBgResId, String msgText, int msgTextColorResId, int msgTextSizeSp) {
        mRecordTips.setText(msgText);
        mRecordTips.setTextColor(msgTextColorResId);
        mRecordTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSizeSp);
        mAudioRecordLayout.setBackgroundResource(layoutBgResId);
    }

    public void setAudioRecordButtonListener(ChattingInputAudioRecordButton.OnAudioRecordListener listener) {
        mRecordButton.setOnAudioRecordButtonListener(listener);
    }

    public void setChattingInputAudioRecordLayoutBgResId(int resId) {
        mAudioRecordLayout.setBackgroundResource(resId);
    }

    public FrameLayout getChattingInputAudioRecordLayout() {
        return mAudioRecordLayout;
    }

    public void appendText(CharSequence text) {
        mInputEdit.append(text);
    }

    public void resetText(CharSequence text) {
        mInputEdit.setText(text);
    }

    public void insertText(CharSequence text) {
        // A negative cursor, or one at or past the end, sends the text to the append branch.
        // selectionStart then becomes the old length, so the cursor maths below places the cursor
        // at the new end.
        int selectionStart = mInputEdit.getSelectionStart();
        Editable editable = mInputEdit.getEditableText();
        int oldLen = editable.length();
        if (selectionStart < 0 || selectionStart >= oldLen) {
            selectionStart = editable.length();
            editable.append(text);
        } else {
            editable.insert(selectionStart, text);
        }
        // Setting the same editable back resets the cursor, so it is placed again below.
        mInputEdit.setText(editable);
        int newLen = oldLen + text.length();
        int selection = mInputEdit.getEditableText().length();
        // newLen is the expected length and selection is the real one. Example: old length 5,
        // cursor 2, inserting "ab" gives newLen 7 and selection 7, so the cursor goes to 2+2-7+7 =
        // 4, just after the insert. If an input filter left 6 characters, it goes to 2+2-7+6 = 3.
        if (newLen >= selection) {
            newLen = selectionStart + text.length() - newLen + selection;
        }
        mInputEdit.setSelection(newLen);
    }

    /**
     * 在指定位置插入一段文本
     */
    public void insertText(CharSequence text, int id) {
        // Unlike the cursor version, id is not checked: it must be between 0 and the current
        // length, or Editable.insert throws IndexOutOfBoundsException. The cursor is placed with
        // the same length correction, e.g. id 0 with "hi" into "abc" lands at 2.
        Editable editable = mInputEdit.getText();
        int oldLen = editable.length();
        editable.insert(id, text);

        mInputEdit.setText(editable);

        int newLen = oldLen + text.length();
        int selection = mInputEdit.getEditableText().length();
        if (newLen >= selection) {
            newLen = id + text.length() - newLen + selection;
        }
        mInputEdit.setSelection(newLen);
    }

    public void setTextSelection(int id) {
        mInputEdit.setSelection(id);
    }

    public Editable getText() {
        return mInputEdit.getText();
    }

    public EditText getInputEdit() {
        return mInputEdit;
    }

    public void clearTextEditFocus() {
        mInputEdit.clearFocus();
    }

    public void resetRefreshView() {
        mRefreshView = true;
    }

    public void setOnInputControlViewListener(OnInputControlViewListener l) {
        mListener = l;
    }

    /**
     * Each known state gets its own record tip string. Any other value leaves the tip text
     * unchanged.
     */
    public void setRecordButtonState(ChattingAutioRecodeButtonState state) {
        switch (state) {
            case STATE_FINISH:
                setRecordTipsText(R.string.uichat_input_voice_press_speak);
                break;
            case STATE_STATR:
                setRecordTipsText(R.string.uichat_input_voice_release_finish);
                break;
            case STATE_TIP:
                setRecordTipsText(R.string.uichat_input_voice_release_cancel);
                break;
            default:
                break;
        }
    }

    public void setfunctionDrawerSwitchViewImageResource(int drawableResId) {
        functionDrawerSwitchView.setImageResource(drawableResId);
    }

    public void setInputSwitchImageResource(int drawableResId) {
        mAudioLeft.setImageResource(drawableResId);
    }


    /**
     * Turning audio off while not muted switches to the keyboard panel first, so the record area
     * is not left showing with its switch button hidden. Visibility is set after that call, so the
     * final state of mAudioLeft follows hasAudio.
     */
    public void hasAudio(boolean hasAudio) {
        this.useAudio = hasAudio;
        if (!hasAudio && !isMuteMode) {
            showKeyboardPanel();
        }
        mAudioLeft.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same send and drawer rule as the text watcher, so the buttons match the current
     * text as soon as the flag changes, without waiting for a keystroke.
     */
    public void hasFunction(boolean hasFunction) {
        this.useFunction = hasFunction;

        String txt = mInputEdit.getText().toString().trim();
        mSendButton.setEnabled(!TextUtils.isEmpty(txt));
        if (hasFunction) {
            functionDrawerSwitchView.setVisibility(TextUtils.isEmpty(txt) ? View.VISIBLE : View.GONE);
            mSendButton.setVisibility(functionDrawerSwitchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            functionDrawerSwitchView.setVisibility(View.GONE);
            mSendButton.setVisibility(View.VISIBLE);
        }
        mAudioLeft.setVisibility(useAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * All callbacks run on the view's thread, from the focus, text, click and panel-switch paths
     * in this class. Each one is skipped while no listener is set.
     */
    public interface OnInputControlViewListener {

        void onEditTextFocus();

        void onEditTextUnFocus();

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);

        void onAudioPanelShow();

        void onKeyboardPanelShow();

        void onEditMaxClick();

        void onAudioSwitchClick(View v);

        void onFunctionDrawerSwitchClicked();

        void onSendButtonClick(Editable editable);

        void onInputMicClick();
    }
}
