/*
 * Plays voice messages one at a time and keeps the message list's playing indicator in step.
 * currentPlayingMsgId holds the id of the message being played, with an empty string meaning none.
 * Starting or stopping changes it and asks the message controller to refresh that row. Each click
 * runs on a new thread. Clicking the playing message stops it. Any other click stops current
 * playback, waits 500 ms, and then starts the new message. A message without a local file is
 * handed to the page helper for download. The onVoidDownload* callbacks then act on it only if it
 * is still the current id.
 */
package com.jd.jdh_chat.ui.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.jd.dh.chat_audio.play.AudioTrackPlay;
import com.jd.dh.jdh_im.bean.VoiceMessage;
import com.jd.jdh_chat.setting.JDHSettingManager;

import java.io.File;

public class JDHVoicePlayController {
    //听筒播放模式
    private static final int AUDIO_MODE_HEAD_SET = 1;
    //扬声器播放模式
    private static final int AUDIO_MODE_VOLUME = 2;

    private AudioManager mAudioManager;//控制扬声器使用
    private AudioTrackPlay audioTrackPlay;
    /**
     * Set before the file check in startPlaying, so a later download callback can still match this
     * id.
     */
    private String currentPlayingMsgId = "";//当前正在播放的消息id 控制一次只能播放一条语音
    private JDHChatViewController chatViewController;

    JDHVoicePlayController(JDHChatViewController chatViewController) {
        this.chatViewController = chatViewController;
    }

    /**
     * Only the first call fetches the service, so later calls keep the existing manager.
     */
    void init(Context context) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * 点击播放语音
     *
     * @param voiceMessage
     */
    public void onVoiceMessageClicked(final VoiceMessage voiceMessage) {
        // A new thread per click keeps the 500 ms pause off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
              // Locking on the controller makes the stop, pause and start steps of one click
              // finish before the next click's thread begins.
              synchronized (JDHVoicePlayController.this) {
                if (mAudioManager == null) {//如果获取不到系统声音管理器 直接不播放
                    stopPlaying();
                } else {
                    // Matching the current id toggles playback off instead of restarting it.
                    if (TextUtils.equals(voiceMessage.msgParam.msgId, currentPlayingMsgId)) {//如果点击的是正在播放或者刚进入页面 正在播放的语音 那么视为停止播放
                        stopPlaying();
                    } else {
                        //存在当前正在播放的语音
                        if (!TextUtils.isEmpty(currentPlayingMsgId)) {
                            //先停止当前播放的再播放后者
                            stopPlaying();
                            // Reached only when something else was playing, so a click with
                            // nothing playing starts without the pause.
                            try {
                                Thread.sleep(500);  //这里休眠500ms,保证页面将正在播放的语音停止,再播放
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        startPlaying(voiceMessage);
                    }
                }
              }
            }
        }).start();

    }

    /**
     * 重新播放语音
     */
    public void rePlayVoice(final VoiceMessage voiceMessage) {
        // Unlike a click, a replay always stops and pauses 500 ms, even when nothing is playing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAudioManager == null) {//如果获取不到系统声音管理器 直接不播放
                    stopPlaying();
                } else {
                    stopPlaying();
                    try {
                        Thread.sleep(500);  //这里休眠500ms,保证页面将正在播放的语音停止,再播放
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startPlaying(voiceMessage);
                }
            }
        }).start();

    }

    /**
     * 判断是否正在播放
     *
     * @return
     */
    public boolean isPlaying(String msgId) {
        // An empty msgId returns true while nothing is playing, because idle is stored as the
        // empty string.
        return TextUtils.equals(msgId, currentPlayingMsgId);
    }

    /**
     * 开始播放
     */
    private void startPlaying(VoiceMessage voiceMessage) {
        // The id is set and the row refreshed before the file is checked, so the row shows as
        // playing during a download too.
        currentPlayingMsgId = voiceMessage.msgParam.msgId;
        //开始播放 通知刷新当前播放的条目
        chatViewController.getChatMessageController().notifyDataItemChanged(currentPlayingMsgId);
        // An empty path or a file that does not exist both lead to a download, and playback then
        // resumes through onVoidDownloadCompleted.
        if (!TextUtils.isEmpty(voiceMessage.path)) {
            File file = new File(voiceMessage.path);
            if (file.exists()) {
                playAudio(voiceMessage.path);
            } else {
                downloadAudioAndPlay(voiceMessage);
            }
        } else {
            downloadAudioAndPlay(voiceMessage);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlaying() {
        // The state is cleared first. The static stopAudioPlay is then called only when a track
        // instance exists, and the reference is dropped.
        stopPlayingState();
        if (audioTrackPlay != null) {
            AudioTrackPlay.stopAudioPlay();
            audioTrackPlay = null;
        }
    }

    public void stopPlayingState() {
        // The old id is kept so that the refresh targets the row that was playing. When nothing
        // was playing, the empty id is passed on.
        String lastPlayingMessageId = currentPlayingMsgId;
        currentPlayingMsgId = "";
        //更新正在播放的ui
        chatViewController.getChatMessageController().notifyDataItemChanged(lastPlayingMessageId);
    }

    /**
     * 下载音频语音并且播放
     *
     * @param voiceMessage
     */
    private void downloadAudioAndPlay(VoiceMessage voiceMessage) {
        // With no page helper, nothing is downloaded, and currentPlayingMsgId stays set to this
        // message.
        if (chatViewController != null && chatViewController.getPageHelper() != null) {
            chatViewController.getPageHelper().downloadVoiceMessage(voiceMessage);
        }
    }

    /**
     * 开始播放
     *
     * @param path
     */
    private void playAudio(String path) {
        //默认播放方式
        int playMode = JDHSettingManager.getInstance().getAudioPlayMode();
        // Speaker routing is chosen before the track is created, using the play mode read just
        // above.
        if (playMode == AUDIO_MODE_HEAD_SET) {
            closeSpeaker();
        } else {
            openSpeaker();
        }
        audioTrackPlay = new AudioTrackPlay(path);
        audioTrackPlay.setOnAudioTrackPlayListener(new AudioTrackPlay.OnAudioTrackPlayListener() {
            @Override
            public void onStart() {
                //开始播放
            }

            // A stop runs the full stopPlaying, which clears the state and releases the track
            // reference.
            @Override
            public void onStop() {
                //播放被主动停止
                stopPlaying();
            }

            // An error only clears the playing id and refreshes the row. audioTrackPlay keeps its
            // reference until the next stopPlaying.
            @Override
            public void onError(int errorCode) {
                //播放失败
                stopPlayingState();
            }
        });
        // The mode is read again here, and the flag is true only for AUDIO_MODE_VOLUME.
        audioTrackPlay.startPlay(JDHSettingManager.getInstance().getAudioPlayMode() == AUDIO_MODE_VOLUME);
    }

    /**
     * 开启扬声器
     */
    private void openSpeaker() {
        // The manager is changed only when the speaker is off, so repeated plays in speaker mode
        // do not reset the mode.
        if (!mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(true);
            //开启模式为普通模式，不设置有的机型会一直按听筒模式走
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 关闭扬声器
     */
    private void closeSpeaker() {
        // The manager is changed only when the speaker is on. On Honeycomb and later,
        // MODE_IN_COMMUNICATION is picked, and MODE_IN_CALL on older versions.
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
            //切换为通话模式，使用听筒播放
            int model = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                    AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_IN_CALL;
            mAudioManager.setMode(model);
        }
    }

    /**
     * 音频下载取消后停止播放
     *
     * @param voiceMessage
     */
    public void onVoidDownloadCanceled(VoiceMessage voiceMessage) {
        if (voiceMessage == null) {
            return;
        }
        // The id check makes a cancelled download for a message that is no longer current leave
        // playback alone.
        if (TextUtils.equals(voiceMessage.msgParam.msgId, currentPlayingMsgId)) {
            stopPlaying();
        }
    }

    /**
     * 下载失败后 取消播放语音
     *
     * @param voiceMessage
     */
    public void onVoidDownloadFailed(VoiceMessage voiceMessage) {
        if (voiceMessage == null) {
            return;
        }
        // Same id guard as a cancellation: only the message still waiting to play is stopped.
        if (TextUtils.equals(voiceMessage.msgParam.msgId, currentPlayingMsgId)) {
            stopPlaying();
        }
    }

    /**
     * 下载成功后播放语音
     *
     * @param voiceMessage
     */
    public void onVoidDownloadCompleted(VoiceMessage voiceMessage) {
        if (voiceMessage == null) {
            return;
        }
        if (TextUtils.equals(voiceMessage.msgParam.msgId, currentPlayingMsgId)) {
            // Goes through startPlaying again, which re-checks voiceMessage.path and downloads
            // once more if the file is still missing.
            startPlaying(voiceMessage);
        }
    }
}
