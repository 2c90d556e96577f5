/*
 * Shows image loading progress as a pie for BigImageView: getView inflates the indicator layout
 * and keeps its root as a ProgressPieView, which onProgress then updates.
 */
package com.jd.dh.picture_viewer.widget;

import android.view.LayoutInflater;
import android.view.View;

import com.filippudak.ProgressPieView.ProgressPieView;
import com.github.piasy.biv.indicator.ProgressIndicator;
import com.github.piasy.biv.view.BigImageView;
import com.jd.dh.picture_viewer.R;

public class ImgIndicator implements ProgressIndicator {

    private ProgressPieView mProgressPieView;

    @Override
    public View getView(BigImageView parent) {
        View progress =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jdh_img_indicator, parent, false);
        mProgressPieView = (ProgressPieView) progress;
        return progress;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {
        // Values outside 0 to 100 are dropped, and calls made before getView find no view and do
        // nothing.
        if (progress >= 0 && progress <= 100) {
            if (mProgressPieView != null) {
                mProgressPieView.setProgress(progress);
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
