/*
 * Each setVideoURI releases the old MediaPlayer and prepares a new one. The fields prepared,
 * startWhenPrepared and seekWhenPrepared hold start and seek requests made before preparation, and
 * the prepared callback applies them. The surface callbacks attach and detach the display as the
 * surface comes and goes. The controller talks only to the inner control object, which maps onto
 * the view's own methods.
 */
package com.jd.dh.camera.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that plays one video through MediaPlayer; its control (the player behind
 * UniversalMediaController) is a small inner object, so Kotlin callers read isPlaying as a
 * property. The player is prepared as soon as the video is set; the surface is attached whenever
 * it exists.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private Uri uri;
    private MediaPlayer player;
    /**
     * Guards each player call, since MediaPlayer allows playback calls only once prepared. It is
     * set by the prepared callback and cleared by release and by errors.
     */
    private boolean prepared;
    /**
     * start() sets this even when already playing, and setVideoURI keeps it, so a new video set
     * while it is on starts once prepared. pause, stopPlayback and completion clear it.
     */
    private boolean startWhenPrepared;
    /**
     * A position in ms, where 0 means no pending seek.
     */
    private int seekWhenPrepared;
    private int bufferPercentage;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Kept apart from onPreparedListener so the controller's and the caller's listeners do not
     * overwrite each other. The controller's listener runs first.
     */
    private MediaPlayer.OnPreparedListener controllerPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private UniversalMediaController controller;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new video starts from the beginning, and a seek pending for the previous one is
        // dropped.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // The previous player is released before the new one exists, so only one player is held at
        // a time.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (controllerPreparedListener != null) {
                controllerPreparedListener.onPrepared(mp);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // A seekTo(30000) made before preparation is applied here and then cleared.
            if (seekWhenPrepared > 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            if (startWhenPrepared) {
                // prepared is already true at this point, so start() really plays.
                start();
            }
            if (controller != null) {
                controller.show();
            }
        });
        player.setOnCompletionListener(mp -> {
            // Clearing this means a video opened after the end does not start by itself.
            startWhenPrepared = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            // After an error, start and seek only record their intent. Unless the caller's
            // listener returns true, MediaPlayer also calls the completion listener.
            prepared = false;
            if (controller != null) {
                controller.showError();
            }
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        try {
            player.setDataSource(getContext(), uri);
            // The surface may not exist yet. In that case surfaceCreated attaches it later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        if (controller != null) {
            // The controller gets the inner adapter, not the view itself.
            controller.setMediaPlayer(control);
        }
    }

    /**
     * Pauses and leaves the controller's play button showing the paused state.
     */
    public void pausePlayer() {
        pause();
        if (controller != null) {
            controller.updatePlay();
        }
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        release();
    }

    public void start() {
        if (prepared) {
            player.start();
        }
        startWhenPrepared = true;
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        // prepared is false whenever the player is null, so the short-circuit never touches a
        // released player.
        return prepared && player.isPlaying();
    }

    private final UniversalMediaController.MediaPlayerControl control = new UniversalMediaController.MediaPlayerControl() {
        @Override
        public void start() {
            UniversalVideoView.this.start();
        }

        @Override
        public void pause() {
            UniversalVideoView.this.pause();
        }

        @Override
        public void closePlayer() {
            stopPlayback();
        }

        @Override
        public int getDuration() {
            return prepared ? player.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        @Override
        public void seekTo(int pos) {
            if (prepared) {
                player.seekTo(pos);
            } else {
                // Only the last seek made before preparation is kept.
                seekWhenPrepared = pos;
            }
        }

        @Override
        public boolean isPlaying() {
            return UniversalVideoView.this.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            // Gives 0 once the player is released, otherwise the last buffering percent reported.
            return player != null ? bufferPercentage : 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public boolean isPrepare() {
            return prepared;
        }

        @Override
        public void setPrepared(MediaPlayer.OnPreparedListener onPreparedListener) {
            controllerPreparedListener = onPreparedListener;
            // A controller attached after preparation is called at once, so it still learns the
            // duration.
            if (prepared) {
                onPreparedListener.onPrepared(player);
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // Landscape by default. Leaving fullscreen always sets portrait, whatever orientation
            // was used.
            setFullscreen(fullscreen, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void setFullscreen(boolean fullscreen, int screenOrientation) {
            // Orientation changes only when the view's context is itself an Activity; otherwise
            // the call does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(fullscreen ? screenOrientation : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
