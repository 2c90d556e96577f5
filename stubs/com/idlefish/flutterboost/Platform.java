/* Stand-in for flutter_boost's platform settings and page opener, supplied by the app's router. */
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import io.flutter.embedding.android.FlutterView;

import java.util.Map;

public abstract class Platform {
    public abstract Application getApplication();

    public abstract int whenEngineStart();

    public abstract FlutterView.RenderMode renderMode();

    /** Opens the page Dart asks for, from context; a requestCode of 0 or more asks for its result. */
    public abstract void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode,
                                       Map<String, Object> exts);
}
