/* Stand-in for flutter_boost's splash view: holds the Flutter view and, until Flutter's first frame
 * (here: the next pass of the main loop), the splash view over it. */
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;

public class FlutterSplashView extends FrameLayout {
    public FlutterSplashView(Context context) {
        super(context);
    }

    public void displayFlutterViewWithSplash(FlutterView flutterView, SplashScreen splashScreen) {
        removeAllViews();
        addView(flutterView);
        if (splashScreen != null) {
            final View splash = splashScreen.createSplashView(getContext(), null);
            addView(splash);
            post(() -> splashScreen.transitionToFlutter(() -> removeView(splash)));
        }
    }
}
