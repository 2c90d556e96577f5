/* Stand-in for Flutter's drawable splash screen: an ImageView that fades out over the given time. */
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class DrawableSplashScreen implements SplashScreen {
    private final Drawable drawable;
    private final ImageView.ScaleType scaleType;
    private final long crossfadeDurationInMillis;
    private ImageView splashView;

    public DrawableSplashScreen(Drawable drawable, ImageView.ScaleType scaleType, long crossfadeDurationInMillis) {
        this.drawable = drawable;
        this.scaleType = scaleType;
        this.crossfadeDurationInMillis = crossfadeDurationInMillis;
    }

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        splashView = new ImageView(context);
        splashView.setImageDrawable(drawable);
        splashView.setScaleType(scaleType);
        return splashView;
    }

    @Override
    public void transitionToFlutter(Runnable onTransitionComplete) {
        if (splashView == null) {
            onTransitionComplete.run();
            return;
        }
        // withEndAction does not run the callback if the fade is cancelled, unlike Flutter's
        // class, which runs onTransitionComplete on both end and cancel.
        splashView.animate().alpha(0f).setDuration(crossfadeDurationInMillis).withEndAction(onTransitionComplete);
    }
}
