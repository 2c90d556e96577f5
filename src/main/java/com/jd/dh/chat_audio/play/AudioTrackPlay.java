package com.jd.dh.chat_audio.play;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one local voice file at a time: starting a new one silently stops the one playing;
 * stopAudioPlay stops it and tells its listener. The listener hears the start, the end (or stop)
 * and errors. Calls may come from any thread.
 */
public class AudioTrackPlay {

    public interface OnAudioTrackPlayListener {
        void onStart();

        void onStop();

        void onError(int errorCode);
    }

    public static final int ERROR_OPEN = 1, ERROR_PLAY = 2;
    private static volatile AudioTrackPlay current;
    private final String path;
    private OnAudioTrackPlayListener listener;
    private volatile MediaPlayer player;

    public AudioTrackPlay(String path) {
        this.path = path;
    }

    public void setOnAudioTrackPlayListener(OnAudioTrackPlayListener listener) {
        this.listener = listener;
    }

    /** Plays through the loudspeaker (media) or the earpiece (voice call stream). */
    public void startPlay(boolean useLoudSpeaker) {
        // The player is set up first and then set together with current, so a stop from another
        // thread finds it; that stop releases it, and the calls below then fail on it.
        MediaPlayer p = new MediaPlayer();
        p.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(useLoudSpeaker ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        p.setOnCompletionListener(mp -> stop(true));
        p.setOnErrorListener((mp, what, extra) -> {
            release();
            if (listener != null) {
                listener.onError(ERROR_PLAY);
            }
            return true;
        });
        synchronized (AudioTrackPlay.class) {
            if (current != null) {
                current.stop(false);
            }
            current = this;
            player = p;
        }
        try {
            p.setDataSource(path);
            p.prepare();
            p.start();
        } catch (Exception e) {
            Log.w("AudioTrackPlay", "cannot play " + path, e);
            release();
            if (listener != null) {
                listener.onError(ERROR_OPEN);
            }
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    public static void stopAudioPlay() {
        AudioTrackPlay playing;
        synchronized (AudioTrackPlay.class) {
            playing = current;
        }
        if (playing != null) {
            playing.stop(true);
        }
    }

    private void stop(boolean notify) {
        synchronized (AudioTrackPlay.class) {
            if (player == null) {
                return;
            }
            release();
        }
        if (notify && listener != null) {
            listener.onStop();
        }
    }

    private synchronized void release() {
        if (player != null) {
            MediaPlayer p = player;
            player = null;
            try {
                p.stop();
            } catch (IllegalStateException ignored) {
            }
            p.release();
        }
        if (current == this) {
            current = null;
        }
    }
}
