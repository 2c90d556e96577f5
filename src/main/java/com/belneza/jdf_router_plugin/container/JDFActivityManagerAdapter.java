/*
 * Wraps a JDFlutterActivityManager built for one Activity and exposes it through the
 * IJDFActivityManager interface. Every method passes its arguments unchanged to that manager and
 * returns its result. The host activity therefore drives view creation, lifecycle, activity
 * result, permission result and back-press events through this object, while the wrapped manager
 * holds all the state.
 */
package com.belneza.jdf_router_plugin.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belneza.jdf_container_plugin.components.router.internal.IJDFActivityManager;
import com.belneza.jdf_router_plugin.viewcontroller.JDFlutterActivityManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterShellArgs;

import java.util.Map;

/**
 * Flutter 页面管理器适配
 */
class JDFActivityManagerAdapter implements IJDFActivityManager {

    /**
     * Assigned only in the constructor and never replaced, so every call on this adapter reaches
     * the same manager for the adapter's whole life.
     */
    private JDFlutterActivityManager activityManager;

    /**
     * Each adapter builds its own manager, so two adapters for the same activity hold separate
     * manager instances.
     */
    public JDFActivityManagerAdapter(Activity activity){
        activityManager = new JDFlutterActivityManager(activity);
    }

    @Override
    public View createFlutterView() {
        return activityManager.createFlutterView();
    }

    @Override
    public void finishContainer(Map<String, Object> resultMap) {
        activityManager.finishContainer(resultMap);
    }

    @Override
    public String getContainerUrl() {
        return activityManager.getContainerUrl();
    }

    @Override
    public Map getContainerUrlParams() {
        return activityManager.getContainerUrlParams();
    }

    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        return activityManager.getFlutterShellArgs();
    }

    @Override
    public View getFlutterView() {
        return activityManager.getFlutterView();
    }

    @Override
    public FlutterView.RenderMode getRenderMode() {
        return activityManager.getRenderMode();
    }

    @Override
    public FlutterView.TransparencyMode getTransparencyMode() {
        return activityManager.getTransparencyMode();
    }

    @Override
    public boolean isDebugable() {
        return activityManager.isDebugable();
    }

    /**
     * Both ints and the intent are passed on in the same order, with no checking or mapping.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        activityManager.onActivityResult(i,i1,intent);
    }

    @Override
    public void onBackPressed() {
        activityManager.onBackPressed();
    }

    /**
     * onCreateBefore and onCreate are separate forwards and this adapter never calls one from the
     * other, so the host must invoke each at its own point.
     */
    @Override
    public void onCreate(Bundle bundle) {
        activityManager.onCreate(bundle);
    }

    @Override
    public void onCreateBefore(Bundle bundle) {
        activityManager.onCreateBefore(bundle);
    }

    @Override
    public void onDestroy() {
        activityManager.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        activityManager.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        activityManager.onPause();
    }

    @Override
    public void onPostResume() {
        activityManager.onPostResume();
    }

    /**
     * The arrays are passed by reference; this adapter does not copy them.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        activityManager.onRequestPermissionsResult(i,strings,ints);
    }

    @Override
    public void onRestart() {
        activityManager.onRestart();
    }

    @Override
    public void onResume() {
        activityManager.onResume();
    }

    @Override
    public void onStart() {
        activityManager.onStart();
    }

    @Override
    public void onStop() {
        activityManager.onStop();
    }

    @Override
    public void onTrimMemory(int i) {
        activityManager.onTrimMemory(i);
    }

    @Override
    public void onUserLeaveHint() {
        activityManager.onUserLeaveHint();
    }

}
