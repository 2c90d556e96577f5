/*
 * Declares what a Fragment hosting a Flutter page delegates: view creation, its engine, shell
 * arguments, render and transparency modes, and the container url and params. It also covers the
 * Fragment callbacks from attach and view creation through pause, stop, hidden changes and memory
 * warnings to view destruction and detach, plus release. Unlike the Activity variant, it exposes
 * its FlutterEngine and has no finishContainer or debug flag.
 */
package com.belneza.jdf_container_plugin.components.router.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

import java.util.Map;

/**
 * Hosts a Flutter page in a Fragment: the fragment forwards its lifecycle here.
 */
public interface IJDFFragmentManager {
    View createFlutterView();

    String getContainerUrl();

    Map getContainerUrlParams();

    FlutterEngine getFlutterEngine();

    FlutterShellArgs getFlutterShellArgs();

    View getFlutterView();

    FlutterView.RenderMode getRenderMode();

    FlutterView.TransparencyMode getTransparencyMode();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAttach(Context context);

    void onBackPressed();

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onDestroyView();

    void onDetach();

    void onHiddenChanged(boolean hidden);

    void onLowMemory();

    void onNewIntent(Intent intent);

    void onPause();

    void onPostResume();

    void onPrePause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume();

    void onStart();

    void onStop();

    void onTrimMemory(int level);

    void onUserLeaveHint();

    void release();
}
