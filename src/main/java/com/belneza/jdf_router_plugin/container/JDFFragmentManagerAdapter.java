/*
 * Wraps a JDFlutterFragmentManager built for one fragment object and exposes it through
 * IJDFFragmentManager. Each method passes its call to that manager and returns its result,
 * covering view creation, engine and shell-argument lookup, attach and detach, visibility changes
 * and the usual lifecycle callbacks. release ends the adapter: it releases the manager and then
 * drops the reference, so any call made afterwards fails with a NullPointerException.
 */
package com.belneza.jdf_router_plugin.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belneza.jdf_container_plugin.components.router.internal.IJDFFragmentManager;
import com.belneza.jdf_router_plugin.viewcontroller.JDFlutterFragmentManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

import java.util.Map;

/**
 * Flutter 页面管理器适配
 */
class JDFFragmentManagerAdapter implements IJDFFragmentManager {

    /**
     * Non-null from construction until release sets it to null; every forward depends on it.
     */
    private JDFlutterFragmentManager fragmentManager;

    /**
     * The fragment arrives as Object and is handed straight to the manager; this adapter does no
     * type check of its own.
     */
    public JDFFragmentManagerAdapter(Object fragment){
        fragmentManager = new JDFlutterFragmentManager(fragment);
    }

    @Override
    public View createFlutterView() {
        return fragmentManager.createFlutterView();
    }

    @Override
    public String getContainerUrl() {
        return fragmentManager.getContainerUrl();
    }

    @Override
    public Map getContainerUrlParams() {
        return fragmentManager.getContainerUrlParams();
    }

    @Override
    public FlutterEngine getFlutterEngine() {
        return fragmentManager.getFlutterEngine();
    }

    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        return fragmentManager.getFlutterShellArgs();
    }

    @Override
    public View getFlutterView() {
        return fragmentManager.getFlutterView();
    }

    @Override
    public FlutterView.RenderMode getRenderMode() {
        return fragmentManager.getRenderMode();
    }

    @Override
    public FlutterView.TransparencyMode getTransparencyMode() {
        return fragmentManager.getTransparencyMode();
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        fragmentManager.onActivityResult(i,i1,intent);
    }

    @Override
    public void onAttach(Context context) {
        fragmentManager.onAttach(context);
    }

    @Override
    public void onBackPressed() {
        fragmentManager.onBackPressed();
    }

    /**
     * The view the manager returns goes back unchanged to the fragment's onCreateView caller.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return fragmentManager.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        fragmentManager.onDestroyView();
    }

    @Override
    public void onDetach() {
        fragmentManager.onDetach();
    }

    /**
     * The flag is passed on as given; this adapter keeps no record of the hidden state.
     */
    @Override
    public void onHiddenChanged(boolean b) {
        fragmentManager.onHiddenChanged(b);
    }

    @Override
    public void onLowMemory() {
        fragmentManager.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        fragmentManager.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        fragmentManager.onPause();
    }

    @Override
    public void onPostResume() {
        fragmentManager.onPostResume();
    }

    /**
     * onPrePause is a separate forward from onPause; the adapter never calls one in place of the
     * other.
     */
    @Override
    public void onPrePause() {
        fragmentManager.onPrePause();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        fragmentManager.onRequestPermissionsResult(i, strings, ints);
    }

    @Override
    public void onResume() {
        fragmentManager.onResume();
    }

    @Override
    public void onStart() {
        fragmentManager.onStart();
    }

    @Override
    public void onStop() {
        fragmentManager.onStop();
    }

    @Override
    public void onTrimMemory(int i) {
        fragmentManager.onTrimMemory(i);
    }

    @Override
    public void onUserLeaveHint() {
        fragmentManager.onUserLeaveHint();
    }

    /**
     * Must be the last call on this adapter: the field is nulled after the manager releases, so a
     * second release or any later lifecycle call throws NullPointerException.
     */
    @Override
    public void release() {
        // The manager is released before the reference is dropped; swapping these two lines would
        // make this call throw.
        fragmentManager.release();
        fragmentManager = null;
    }

}
