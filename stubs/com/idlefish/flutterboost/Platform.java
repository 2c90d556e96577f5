/* Stand-in for flutter_boost's platform settings, supplied by the app's router. */
package com.idlefish.flutterboost;

import android.app.Application;

import io.flutter.embedding.android.FlutterView;

public abstract class Platform {
    public abstract Application getApplication();

    public abstract int whenEngineStart();

    public abstract FlutterView.RenderMode renderMode();
}
