/*
 * Declares the router's configuration as getter and setter pairs: intercepts run before any
 * opening, the downgrade map, Flutter home, default, normal and webview routes, native Activity
 * classes and page intercepts by route, custom Flutter host classes, and splash and snapshot
 * timing. Every setter returns IJDFRouterSettings, which allows chained calls.
 */
package com.belneza.jdf_container_plugin.components.router.internal;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.Map;

/**
 * The router's settings: Flutter routes, native routes, host classes, splash and snapshot.
 */
public interface IJDFRouterSettings {
    /**
     * JDFRouter asks its settings' global intercepts in list order before any page opens; the
     * first one returning true stops the opening.
     */
    List<IJDFRouterOpenIntercept> getAllInterceptList();

    Application getApplication();

    Class<? extends Activity> getCustomFlutterActivity();

    Class getCustomFlutterFragment();

    Map<String, String> getDowngradeMap();

    String getFlutterDefaultRoute();

    String getFlutterHomeRoute();

    List<String> getFlutterNormalRoutes();

    String getFlutterWebviewRoute();

    /**
     * Maps of this kind seed JDFRouter's native route table in updateNativeRoute, where a page
     * intercept for the same route wins over the class.
     */
    Map<String, Class> getNativeActivityClassMap();

    Class getNativeDefaultActivityClass();

    Map<String, IJDFRouterPageIntercept> getPageInterceptMap();

    long getSnapshotShowTime();

    long getSplashShowTime();

    boolean isSnapshotEnable();

    boolean isSnapshotShowOnce();

    boolean splashShowOnce();

    IJDFRouterSettings setDowngradeMap(Map<String, String> downgradeMap);

    IJDFRouterSettings setAllInterceptList(List<IJDFRouterOpenIntercept> allInterceptList);

    IJDFRouterSettings setCustomFlutterActivity(Class<? extends Activity> customFlutterActivity);

    IJDFRouterSettings setCustomFlutterFragment(Class flutterFragmentClass);

    IJDFRouterSettings setFlutterDefaultRoute(String flutterDefaultRoute);

    IJDFRouterSettings setFlutterHomeRoute(String flutterHomeRoute);

    IJDFRouterSettings setFlutterNormalRoutes(List<String> flutterOtherRoutes);

    IJDFRouterSettings setFlutterWebviewRoute(String flutterWebviewRoute);

    IJDFRouterSettings setNativeActivityClassMap(Map<String, Class> nativeActivityClassMap);

    IJDFRouterSettings setNativeDefaultActivityClass(Class nativeDefaultActivityClass);

    IJDFRouterSettings setPageInterceptMap(Map<String, IJDFRouterPageIntercept> pageInterceptMap);

    IJDFRouterSettings setSnapshotEnable(boolean snapshotEnable);

    IJDFRouterSettings setSnapshotShowOnce(boolean snapshotShowOnce);

    IJDFRouterSettings setSnapshotShowTime(long snapshotShowTime);

    IJDFRouterSettings setSplashShowOnce(boolean splashShowOnce);

    IJDFRouterSettings setSplashShowTime(long splashShowTime);
}
