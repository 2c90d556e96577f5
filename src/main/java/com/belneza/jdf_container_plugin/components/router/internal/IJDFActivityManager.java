/*
 * Declares what an Activity hosting a Flutter page delegates: creating and returning the Flutter
 * view, its render and transparency modes, shell arguments, a debug flag, the container's url and
 * params, and finishing with a result map. It also covers the Activity callbacks for lifecycle,
 * results, permissions, back presses, memory trimming and user leave hints.
 */
package com.belneza.jdf_container_plugin.components.router.internal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterShellArgs;

import java.util.Map;

/**
 * Hosts a Flutter page in an Activity: the activity forwards its lifecycle here.
 */
public interface IJDFActivityManager {
    View createFlutterView();

    void finishContainer(Map<String, Object> resultMap);

    String getContainerUrl();

    Map getContainerUrlParams();

    FlutterShellArgs getFlutterShellArgs();

    View getFlutterView();

    FlutterView.RenderMode getRenderMode();

    FlutterView.TransparencyMode getTransparencyMode();

    boolean isDebugable();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onCreateBefore(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onPostResume();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    void onTrimMemory(int level);

    void onUserLeaveHint();
}
