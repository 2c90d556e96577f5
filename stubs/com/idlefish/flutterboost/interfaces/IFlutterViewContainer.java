/* Stand-in for flutter_boost's Flutter container interface (an activity or fragment page). */
package com.idlefish.flutterboost.interfaces;

import android.app.Activity;

import com.idlefish.flutterboost.containers.FlutterSplashView;

import java.util.Map;

public interface IFlutterViewContainer {
    String RESULT_KEY = "_flutter_result_";

    Activity getContextActivity();

    FlutterSplashView getBoostFlutterView();

    void finishContainer(Map<String, Object> result);

    String getContainerUrl();

    Map<String, Object> getContainerUrlParams();

    void onContainerShown();

    void onContainerHidden();
}
