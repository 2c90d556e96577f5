/*
 * Plays one video from JDHMedia.path on a SurfaceView, with Glide loading the same path as a cover
 * image under a play icon. Setup runs in stages: each surface creation gives the MediaPlayer its
 * display and, the first time, its data source and an async prepare; the prepared callback marks
 * the player ready and resizes the surface to the video's shape. Taps on any of the three views
 * then toggle play and pause, reset pauses, and destroy releases the player.
 */
package com.jd.dh.picture_viewer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.jd.dh.picture_viewer.R;
import com.jd.dh.picture_viewer.bean.JDHMedia;
import com.jd.dh.picture_viewer.util.DensityUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.IOException;

/**
 * 单个视频预览控件
 */
public class JDHVideoView extends ConstraintLayout {

    MediaPlayer mediaPlayer;

    ImageView ivPlay;
    ImageView ivCover;
    SurfaceView surfaceView;
    JDHMedia media;
    int position;

    /**
     * Set by the prepared callback; playOrPause ignores taps until then.
     */
    boolean isPrepared = false;

    /**
     * Keeps setDataSource to one successful call, since the surface can be created again while the
     * player already has its source.
     */
    boolean isSourceSet = false;

    public JDHVideoView(Context context, JDHMedia media, int index) {
        super(context);
        this.media = media;
        this.position = index;
        init(context);
    }

    private void init(Context context) {
        // With no media nothing is inflated and the player and views stay null.
        if (media == null) {
            return;
        }
        View layout = inflate(context, R.layout.jdh_video_preview_item, this);
        mediaPlayer = new MediaPlayer();
        surfaceView = (SurfaceView) layout.findViewById(R.id.surfaceView);
        ivPlay = (ImageView) layout.findViewById(R.id.ivPlay);
        ivCover = (ImageView) layout.findViewById(R.id.ivCover);
        Glide.with(context).asDrawable().load(media.path).into(ivCover);

        surfaceView.setOnClickListener((v) -> playOrPause());
        ivPlay.setOnClickListener((v) -> playOrPause());
        ivCover.setOnClickListener((v) -> playOrPause());

        mediaPlayer.setOnPreparedListener(p -> {
            isPrepared = true;
            updateVideoSize(p.getVideoWidth(), p.getVideoHeight());
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
                if (isSourceSet) {
                    return;
                }
                // A failed setDataSource leaves the flag false and skips prepareAsync, so the next
                // surface creation tries again.
                try {
                    mediaPlayer.setDataSource(media.path);
                    isSourceSet = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                mediaPlayer.prepareAsync();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    private void playOrPause() {
        if (isPrepared && mediaPlayer != null) {
            boolean isplaying = mediaPlayer.isPlaying();
            // The play icon reappears when pausing and hides when starting; the cover is hidden on
            // the first start and nothing here shows it again.
            ivPlay.setVisibility(isplaying ? VISIBLE : GONE);
            if (isplaying) {
                mediaPlayer.pause();
            } else {
                ivCover.setVisibility(GONE);
                mediaPlayer.start();
            }
        }
    }

    private void updateVideoSize(int videoWidth, int videoHeight) {

        if (videoWidth > 0 && videoHeight > 0) {
            Float videoRatio = videoWidth * 1.0f / videoHeight;
            //适配up down
            Float computeVideoHeight = BaseInfo.getScreenWidth() / videoRatio;
            // Fits the video to screen width unless that height would exceed the screen height
            // minus 48dp; e.g. a 1280 by 720 video on a 1080-wide screen has ratio about 1.78 and
            // gets height 607.5, rounded to 608.
            if (computeVideoHeight < BaseInfo.getScreenHeight() - DensityUtil.dip2px(48.0f)) {
                ConstraintLayout.LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
                params.height = Math.round(computeVideoHeight);
                surfaceView.setLayoutParams(params);
            } else {
                //适配left right
                float computeVideoWidth = (BaseInfo.getScreenHeight() - DensityUtil.dip2px(48.0f)) * videoRatio;
                // Otherwise height is pinned to that limit and width follows the ratio, e.g. a
                // limit of 1800 times 0.5625 for a 720 by 1280 video gives 1012.5, rounded to
                // 1013.
                float computeHeight = (BaseInfo.getScreenHeight() - DensityUtil.dip2px(48.0f));
                ConstraintLayout.LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
                params.width = Math.round(computeVideoWidth);
                params.height = Math.round(computeHeight);
                surfaceView.setLayoutParams(params);
            }
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (ivPlay != null) {
            ivPlay.setVisibility(VISIBLE);
        }
    }

    /**
     * Releases the player and drops the reference, after which playOrPause and reset skip it.
     */
    public void destroy() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
    }

}
