/*
 * Sits between the input widget and the host. The widget reports edits, panel switches, clicks and
 * hold-to-talk gestures here, and this controller updates the widget and the recording overlay and
 * forwards events to the host callback and the optional text watcher. Recording state lives in
 * recorder, recordFile, recordStart and cancelArmed. A non-null recorder means a recording is
 * running, and each recording handler returns early otherwise. A press starts MediaRecorder and a
 * 200 ms main-thread tick. A release, or the 60-second tick, stops it and hands the file to the
 * widget, and onRecordFinish passes a finished path and duration to the page helper.
 */
package com.jd.jdh_chat.ui.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jd.dh.jdh_im.bean.AtUser;
import com.jd.dh.uichat_input.entry.ChattingAutioRecodeButtonState;
import com.jd.dh.uichat_input.widgets.ChattingInputAudioRecordButton;
import com.jd.dh.uichat_input.widgets.ChattingInputControlView;
import com.jd.dh.uichat_recode.entry.ChattingTipTextState;
import com.jd.dh.uichat_recode.widgets.ChattingRecodeIndicatorView;
import com.jd.jdh_chat.ui.callback.JDHChatInputCallback;
import com.jd.jdh_chat.ui.callback.JDHInputTextWatcher;
import com.jd.jdh_chat.ui.config.JDHInputConfig;
import com.jd.jdh_chat.util.JDHChatDeviceUtils;
import com.jd.jdh_chat.util.JDHLogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Drives the input bar: applies the input config, switches keyboard and voice panels, hands sent
 * text (with the @ users picked for it) to the host, opens the function drawer, and records voice
 * while the hold-to-talk button is held, with the recording overlay (time, volume, cancel, the
 * last ten seconds of a one-minute limit). A finished recording is sent through the page helper.
 */
public class JDHChatInputController implements ChattingInputControlView.OnInputControlViewListener,
        ChattingInputAudioRecordButton.OnAudioRecordListener {
    /**
     * Longest recording in seconds. The tick stops the recording here, and the tip counts down its
     * last ten seconds.
     */
    private static final int MAX_RECORD_SECONDS = 60;
    private final JDHChatViewController chatViewController;
    private final ChattingInputControlView inputView;
    private final ChattingRecodeIndicatorView recodeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The @ users picked since the last send. The list is cleared only on send or when the whole
     * text becomes empty.
     */
    private final ArrayList<AtUser> atUsers = new ArrayList<>();
    private Activity activity;
    /**
     * Never null, because setConfig replaces a null argument with defaults.
     */
    private JDHInputConfig config = new JDHInputConfig();
    private JDHChatInputCallback callback;
    private JDHInputTextWatcher watcher;
    /**
     * True while the hold-to-talk panel is shown. It is toggled by onAudioSwitchClick and set back
     * to false by applyConfig.
     */
    private boolean audioMode;
    private MediaRecorder recorder;
    private File recordFile;
    /**
     * Start time from uptimeMillis, so elapsed time is not affected by changes to the wall clock.
     */
    private long recordStart;
    /**
     * True while the finger is in the cancel zone. It stops the tick from overwriting the cancel
     * tip with the countdown.
     */
    private boolean cancelArmed;

    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            // A post still queued after release finds recorder null and ends without reposting.
            if (recorder == null) {
                return;
            }
            // Truncated, so 9.9 s shows as 9.
            int seconds = (int) ((SystemClock.uptimeMillis() - recordStart) / 1000);
            recodeView.setRecodeTimeText(seconds);
            // Reaching the limit ends the recording as a normal release, so it is sent rather than
            // discarded.
            if (seconds >= MAX_RECORD_SECONDS) {
                onRecordRelease(false);
                return;
            }
            // From 50 s on, the tip shows the seconds left; at 53 s it shows 7.
            if (!cancelArmed && MAX_RECORD_SECONDS - seconds <= 10) {
                recodeView.setTipTextState(ChattingTipTextState.STATE_TIME, MAX_RECORD_SECONDS - seconds);
            }
            int amplitude = 0;
            try {
                // A failed read leaves the level at 0 instead of ending the tick.
                amplitude = recorder.getMaxAmplitude();
            } catch (RuntimeException ignored) {
            }
            // Maps amplitude 0..32767 to levels 0..6. For example, 16384 * 7 / 32768 = 3, and
            // 32767 gives 6; min keeps the result at most 6.
            inputView.onAudioRecordRefreshVolume(Math.min(6, amplitude * 7 / 32768));
            // Reposts itself every 200 ms; onRecordRelease removes any pending post.
            handler.postDelayed(this, 200);
        }
    };

    JDHChatInputController(JDHChatViewController chatViewController, ChattingInputControlView inputView, ChattingRecodeIndicatorView recodeView) {
        this.chatViewController = chatViewController;
        this.inputView = inputView;
        this.recodeView = recodeView;
        // Registers for both input events and record-button gestures, so the widget's callbacks
        // arrive here from construction on.
        inputView.setOnInputControlViewListener(this);
        inputView.setAudioRecordButtonListener(this);
    }

    /**
     * Reapplies the current config and hides the overlay; it does not touch a running recorder.
     */
    void resetView() {
        applyConfig();
        recodeView.setVisibility(View.GONE);
    }

    /**
     * Stores the host hooks and applies the config at once.
     */
    void setConfig(Activity activity, JDHInputConfig config, JDHChatInputCallback callback, JDHInputTextWatcher watcher) {
        this.activity = activity;
        this.config = config == null ? new JDHInputConfig() : config;
        this.callback = callback;
        this.watcher = watcher;
        applyConfig();
    }

    private void applyConfig() {
        EditText edit = inputView.getInputEdit();
        edit.setBackgroundResource(config.inputEditBgRes);
        // Config sizes are dp converted to px; text sizes are sp.
        edit.setPadding(JDHChatDeviceUtils.dp2px(config.inputEditPaddingLeft), JDHChatDeviceUtils.dp2px(config.inputEditPaddingTop),
                JDHChatDeviceUtils.dp2px(config.inputEditPaddingRight), JDHChatDeviceUtils.dp2px(config.inputEditPaddingBottom));
        edit.setHint(config.inputEditHide);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.inputTextSize);
        edit.setMaxLines(config.inputEditMaxLines);
        // Replaces any existing input filters with a single length limit.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(config.inputEditMaxLength)});
        inputView.getSendButton().setBackgroundResource(config.sendButtonBgRes);
        inputView.getSendButton().setText(config.sendButtonText);
        inputView.getSendButton().setTextColor(config.sendButtonTextColor);
        inputView.getSendButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, config.sendButtonTextSize);
        inputView.getInputMic().setVisibility(config.needInputMic ? View.VISIBLE : View.GONE);
        inputView.setPadding(JDHChatDeviceUtils.dp2px(config.inputViewPaddingLeft), JDHChatDeviceUtils.dp2px(config.inputViewPaddingTop),
                JDHChatDeviceUtils.dp2px(config.inputViewPaddingRight), JDHChatDeviceUtils.dp2px(config.inputViewPaddingBottom));
        inputView.useEditMax(config.useEditMax);
        // Applying a config shows the keyboard panel without focusing the text (no keyboard pops up).
        inputView.resetRefreshView();
        inputView.hasAudio(config.hasAudio);
        inputView.hasFunction(config.hasFunction);
        inputView.setfunctionDrawerSwitchViewImageResource(config.inputFunctionOpenResId);
        inputView.setRecordButtonState(ChattingAutioRecodeButtonState.STATE_FINISH);
        // The sequence ends on the keyboard panel, so audioMode is set to false to match what is
        // shown.
        audioMode = false;
        inputView.resetRefreshView();
        inputView.showKeyboardPanel();
        inputView.setInputSwitchImageResource(config.inputSwitchKeyboardResId);
    }

    /** An @ user picked for the text being typed (after the host heard onAtEntered); sent with it. */
    public void addAtUser(AtUser user, String shownName) {
        // Stored in pick order, and the shown name is inserted into the text followed by a space.
        atUsers.add(user);
        inputView.insertText(shownName + " ");
    }

    public void clearTextEditFocus() {
        inputView.clearTextEditFocus();
    }

    public void hideImm() {
        EditText edit = inputView.getInputEdit();
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    void onFunctionDrawShowOrHide(boolean show) {
        inputView.setfunctionDrawerSwitchViewImageResource(show ? config.inputFunctionCloseResId : config.inputFunctionOpenResId);
    }

    public void resetEditText(String text) {
        // Switches back to the keyboard panel first if voice mode is on, then sets the text and
        // puts the cursor at the end.
        if (audioMode) {
            onAudioSwitchClick(null);
        }
        inputView.resetText(text);
        inputView.setTextSelection(inputView.getText().length());
    }

    @Override
    public void onEditTextFocus() {
        chatViewController.getChatFunctionController().closeFunctionDrawer();
    }

    @Override
    public void onEditTextUnFocus() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a single typed '@' notifies the host; a paste containing '@' has a count above 1
        // and does not.
        if (config.useAt && count == 1 && s.charAt(start) == '@' && callback != null) {
            callback.onAtEntered();
        }
        // Emptying the text drops all picked @ users.
        if (s.length() == 0) {
            atUsers.clear();
        }
        if (watcher != null) {
            watcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (watcher != null) {
            watcher.afterTextChanged(s);
        }
    }

    @Override
    public void onAudioPanelShow() {
        chatViewController.getChatFunctionController().closeFunctionDrawer();
    }

    @Override
    public void onKeyboardPanelShow() {
    }

    @Override
    public void onEditMaxClick() {
        if (callback != null) {
            callback.onEditMaxClicked();
        }
    }

    @Override
    public void onAudioSwitchClick(View v) {
        // Flips the mode; resetEditText calls this with null to leave voice mode.
        audioMode = !audioMode;
        if (audioMode) {
            inputView.showAudioPanel();
            inputView.setInputSwitchImageResource(config.inputSwitchAudioResId);
        } else {
            inputView.showKeyboardPanel();
            inputView.setInputSwitchImageResource(config.inputSwitchKeyboardResId);
        }
    }

    @Override
    public void onFunctionDrawerSwitchClicked() {
        chatViewController.getChatFunctionController().onFunctionDrawerClicked();
    }

    @Override
    public void onSendButtonClick(Editable editable) {
        // Copies the list, then clears it even if no callback is set, so the host gets its own
        // list and the next message starts empty. hasAt is true only when users were picked.
        ArrayList<AtUser> users = new ArrayList<>(atUsers);
        atUsers.clear();
        if (callback != null) {
            callback.onMessageSend(!users.isEmpty(), users, editable);
        }
    }

    @Override
    public void onInputMicClick() {
        if (callback != null) {
            callback.onInputMicClicked();
        }
    }

    @Override
    public void onRecordPress() {
        Context context = inputView.getContext();
        // Without RECORD_AUDIO, the host is asked to request it and nothing is recorded, so the
        // user must press again after granting.
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.requestAudioPermission();
            }
            return;
        }
        if (callback != null) {
            callback.onAudioRecodeStart();
        }
        // Stops any voice message playback before the microphone opens.
        chatViewController.getVoicePlayController().stopPlaying();
        // Files go into cache/voice, named by the current time in milliseconds with an .amr
        // suffix.
        File dir = new File(context.getCacheDir(), "voice");
        dir.mkdirs();
        recordFile = new File(dir, System.currentTimeMillis() + ".amr");
        try {
            // MediaRecorder needs this order: source, format, encoder, file, prepare, start.
            // Calling them out of order throws IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the partial recorder is released and recorder stays null, so later cancel
            // and release calls do nothing.
            releaseRecorder();
            inputView.onAudioRecordError(e);
            return;
        }
        recordStart = SystemClock.uptimeMillis();
        cancelArmed = false;
        recodeView.setVisibility(View.VISIBLE);
        recodeView.showRecordingAudioAnimation();
        recodeView.setRecodeTimeText(0);
        recodeView.setTipTextState(ChattingTipTextState.STATE_DEFAULT, 0);
        inputView.setRecordButtonState(ChattingAutioRecodeButtonState.STATE_STATR);
        inputView.onAudioRecordStart();
        // The first tick runs 200 ms after the start.
        handler.postDelayed(recordTick, 200);
    }

    @Override
    public void onRecordCancelStateChanged(boolean willCancel) {
        // Ignored when no recording is running, for example after a permission refusal or a failed
        // start.
        if (recorder == null) {
            return;
        }
        cancelArmed = willCancel;
        if (willCancel) {
            recodeView.showRecodeCancelIcon();
            recodeView.setTipTextState(ChattingTipTextState.STATE_CANCEL, 0);
            inputView.setRecordButtonState(ChattingAutioRecodeButtonState.STATE_TIP);
        } else {
            recodeView.showRecordingAudioAnimation();
            recodeView.setTipTextState(ChattingTipTextState.STATE_DEFAULT, 0);
            inputView.setRecordButtonState(ChattingAutioRecodeButtonState.STATE_STATR);
        }
    }

    @Override
    public void onRecordRelease(boolean cancel) {
        if (recorder == null) {
            return;
        }
        // Rounded to the nearest second: 1.4 s gives (1400+500)/1000 = 1, and 0.4 s gives 0, which
        // counts as too short. A release from the 60 s tick can round to 61 and is capped below.
        int seconds = (int) ((SystemClock.uptimeMillis() - recordStart + 500) / 1000);
        // Sets recorder to null, which makes a second release return early.
        releaseRecorder();
        handler.removeCallbacks(recordTick);
        recodeView.setVisibility(View.GONE);
        inputView.setRecordButtonState(ChattingAutioRecodeButtonState.STATE_FINISH);
        if (cancel) {
            // A cancelled recording is deleted without any error report.
            recordFile.delete();
        } else if (seconds < 1) {
            recordFile.delete();
            // Under half a second: the file is deleted and an error is reported to the widget.
            inputView.onAudioRecordError(new IllegalStateException("recording too short"));
        } else {
            inputView.onAudioRecordFinish(recordFile.getAbsolutePath(), Math.min(seconds, MAX_RECORD_SECONDS));
        }
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordFinish(String path, int durationSec) {
        // Without a page helper the file is not sent and stays in the cache.
        if (chatViewController.getPageHelper() != null) {
            chatViewController.getPageHelper().sendVoiceMessage(path, durationSec);
        }
    }

    @Override
    public void onRecordVolume(int level) {
        recodeView.showRecordingVolume(level);
    }

    @Override
    public void onRecordError(Exception e) {
        JDHLogUtils.getInstance().e("voice recording: " + e.getMessage());
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                // stop throws when no audio was captured; the exception is swallowed so that
                // release still runs.
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }
}
