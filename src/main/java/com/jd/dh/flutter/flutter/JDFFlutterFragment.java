/*
 * Fragment that forwards its lifecycle, activity-result and permission callbacks to an
 * IJDFFragmentManager. The manager is obtained from JDFRouterHelper in onAttach, then released and
 * cleared in onDetach. Start, resume, pause and stop are forwarded only while the fragment is not
 * hidden, and visibility changes reach the manager through onHiddenChanged. Post-resume, new
 * intent, back press, user-leave hint and trim memory are plain public methods that the hosting
 * activity must call itself.
 */
package com.jd.dh.flutter.flutter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belneza.jdf_container_plugin.components.router.api.JDFRouterHelper;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFFragmentManager;

public class JDFFlutterFragment extends Fragment {
  /**
   * An empty arguments Bundle is set here, so getArguments returns non-null from construction on.
   */
  public JDFFlutterFragment() {
    setArguments(new Bundle());
  }

  /**
   * 用来修饰方法,注解用来说明该方法已经从基类收集。需要保持所有的声明顺序
   */
  @interface ActivityCallThrough {}

  /**
   * The manager is set in onAttach and nulled in onDetach. Every forwarding method dereferences
   * it, so they work only between those two calls.
   */
  private IJDFFragmentManager customManager;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    customManager = JDFRouterHelper.getFragmentManager(this);
    customManager.onAttach(context);
  }

  @Override @ActivityCallThrough public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return customManager.onCreateView(inflater, container, savedInstanceState);
  }

  @Override @ActivityCallThrough public void onStart() {
    super.onStart();
    // A hidden fragment does not pass start or resume to the manager; the same check guards pause
    // and stop.
    if (!isHidden()) {
      customManager.onStart();
    }
  }

  @Override @ActivityCallThrough public void onResume() {
    super.onResume();
    if (!isHidden()) {
      customManager.onResume();
    }
  }

  /**
   * onPrePause runs before the framework pause and onPause runs after it, giving the manager a
   * hook on both sides.
   */
  @Override @ActivityCallThrough public void onPause() {
    if (!isHidden()) {
      customManager.onPrePause();
    }
    super.onPause();
    if (!isHidden()) {
      customManager.onPause();
    }
  }

  @Override @ActivityCallThrough public void onStop() {
    super.onStop();
    if (!isHidden()) {
      customManager.onStop();
    }
  }

  @Override @ActivityCallThrough public void onDestroyView() {
    super.onDestroyView();
    customManager.onDestroyView();
  }

  /**
   * The manager is released and dropped after detach, so a later attach fetches a new one from
   * JDFRouterHelper.
   */
  @Override @ActivityCallThrough public void onDetach() {
    super.onDetach();
    customManager.onDetach();
    customManager.release();
    customManager = null;
  }

  @Override @ActivityCallThrough public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    customManager.onHiddenChanged(hidden);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    customManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override @ActivityCallThrough public void onLowMemory() {
    super.onLowMemory();
    customManager.onLowMemory();
  }

  public void onPostResume() {
    customManager.onPostResume();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      int[] grantResults) {
    customManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  //以下需要Activity额外转发过来，跟Router层进行对接
  public void onNewIntent(@NonNull Intent intent) {
    customManager.onNewIntent(intent);
  }

  public void onBackPressed() {
    customManager.onBackPressed();
  }

  public void onUserLeaveHint() {
    customManager.onUserLeaveHint();
  }

  public void onTrimMemory(int level) {
    customManager.onTrimMemory(level);
  }
}
