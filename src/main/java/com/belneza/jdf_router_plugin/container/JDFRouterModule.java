/*
 * Serves as the router component the container layer calls, exposing routing, page opening, engine
 * access and settings through one lazily created singleton. Most methods pass straight through to
 * the JDFRouter singleton or its settings. The exceptions build fresh activity and fragment
 * adapters, read page parameters from an intent, map an int to a background mode, and turn the
 * engine's current frame into a drawable. Setup runs in order: initSettings yields a settings
 * object, callers fill it, then initRouter merges any extra routes into it and starts JDFRouter
 * with it.
 */
package com.belneza.jdf_router_plugin.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belneza.jdf_container_plugin.components.router.api.JDFRouterHelper;
import com.belneza.jdf_container_plugin.components.router.internal.DowngradeInterceptor;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFActivityManager;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFFragmentManager;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterDowngradeListener;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterInterceptor;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterPageIntercept;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterReadyListener;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterSettings;
import com.belneza.jdf_container_plugin.components.router.internal.JDFRouterParam;
import com.belneza.jdf_container_plugin.components.router.protocol.IJDFRouter;
import com.belneza.jdf_container_plugin.container.IJDFComponent;
import com.belneza.jdf_router_plugin.JDFRouter;
import com.belneza.jdf_router_plugin.JDFRouterPluginImpl;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JDFRouterModule implements IJDFRouter, IJDFComponent {

    /**
     * volatile makes the fully constructed instance visible to other threads once getInstance
     * publishes the reference through double-checked locking.
     */
    private static volatile JDFRouterModule instance;

    /**
     * The first null check skips locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static JDFRouterModule getInstance(){
        if(instance == null){
            synchronized (JDFRouterModule.class){
                if(instance == null){
                    instance = new JDFRouterModule();
                }
            }
        }
        return instance;
    }

    @Override
    public void addNativeRoute(String route, IJDFRouterPageIntercept intercept) {
        JDFRouter.getInstance().addNativeRoute(route,intercept);
    }

    @Override
    public void bindJDFRouterInterceptor(String url, IJDFRouterInterceptor... interceptors) {
        JDFRouter.getInstance().bindJDFRouterInterceptor(url,interceptors);
    }

    @Override
    public void disableSnapshot() {
        // Flips the flag on the router's current settings object, the same one getSettings
        // returns, so the change shows through that object too.
        JDFRouter.getInstance().getSettings().setSnapshotEnable(false);
    }

    @Override
    public void enableSnapshot() {
        JDFRouter.getInstance().getSettings().setSnapshotEnable(true);
    }

    @Override
    public Object getActivityByRouteName(String route) {
        return JDFRouter.getInstance().getActivityByRouteName(route);
    }

    /**
     * Returns a new adapter on each call, each wrapping a fresh manager for the given activity, so
     * repeated calls for one activity give distinct adapters.
     */
    @Override
    public IJDFActivityManager getActivityManager(Activity activity) {
        return new JDFActivityManagerAdapter(activity);
    }

    @Override
    public String getFlutterDefaultRoute() {
        return JDFRouter.getInstance().getSettings().getFlutterDefaultRoute();
    }

    @Override
    public FlutterEngine getFlutterEngine() {
        return JDFRouter.getInstance().engineProvider();
    }

    @Override
    public String getFlutterHomeRoute() {
        return JDFRouter.getInstance().getSettings().getFlutterHomeRoute();
    }

    @Override
    public List<String> getFlutterNormalRoutes() {
        return JDFRouter.getInstance().getSettings().getFlutterNormalRoutes();
    }

    @Override
    public String getFlutterWebRoute() {
        return JDFRouter.getInstance().getSettings().getFlutterWebviewRoute();
    }

    @Override
    public Object getFragment(String route, Map params) {
        return JDFRouter.getInstance().getFragment(route,params);
    }

    /**
     * Builds a new adapter and a new fragment manager on every call.
     */
    @Override
    public IJDFFragmentManager getFragmentManager(Object fragment) {
        return new JDFFragmentManagerAdapter(fragment);
    }

    @Override
    public List<String> getNativeRoutes() {
        return JDFRouter.getInstance().getNativeRoutes();
    }

    @Override
    public Map<String, Object> getParams(Intent intent) {
        // Reads the extra stored under the key params, which must be a
        // JDFRouterHelper.SerializableMap; any other Serializable type fails the cast, and a null
        // intent throws NullPointerException here.
        JDFRouterHelper.SerializableMap params = (JDFRouterHelper.SerializableMap)intent.getSerializableExtra("params");
        // An intent without that extra yields null rather than an empty map, so callers must check
        // the result.
        if(params != null){
            return params.getMap();
        }
        return null;
    }

    @Override
    public Map<String, Object> getResultMap(Intent intent) {
        return JDFRouter.getInstance().getResultMap(intent);
    }

    @Override
    public IJDFRouterSettings getSettings() {
        return JDFRouter.getInstance().getSettings();
    }

    @Override
    public void init(Context context) {
        JDFRouter.init(context);
    }

    @Override
    public boolean initFlutterEngine() {
        return JDFRouter.getInstance().doInitFlutter();
    }

    @Override
    public void initRouter(IJDFRouterSettings settings, HashMap<String, String> interceptMap) {
        // Same as the three-argument form with no ready listener.
        this.initRouter(settings,interceptMap,null);
    }

    @Override
    public IJDFRouterSettings initSettings(Application application) {
        // Once the router is running, its live settings come back, so edits reach the active
        // configuration; before that a fresh object tied to the application is returned, which has
        // no effect until it is passed to initRouter.
        if(JDFRouter.isInited()){
            return JDFRouter.getInstance().getSettings();
        }
        return new JDFRouterSettings(application);
    }

    @Override
    public boolean isFlutterEngineInited() {
        // The engine counts as initialized whenever engineProvider returns non-null; no other
        // state is checked.
        return JDFRouter.getInstance().engineProvider() != null;
    }

    @Override
    public boolean isInited() {
        return JDFRouter.isInited();
    }

    @Override
    public boolean isReady() {
        // Readiness is asked of JDFRouterPluginImpl's singleton rather than of JDFRouter, unlike
        // isInited.
        return JDFRouterPluginImpl.getInstance().isReady();
    }

    @Override
    public boolean matchDowngrade(JDFRouterParam param, DowngradeInterceptor.CallBack callBack) {
        return JDFRouter.getInstance().matchDowngrade(param,callBack);
    }

    @Override
    public boolean openPage(Context context) {
        return JDFRouter.getInstance().openPage(context);
    }

    @Override
    public void removeFlutterRoute() {
        JDFRouter.getInstance().removeFlutterRoute();
    }

    @Override
    public void removeFlutterRoute(String route) {
        JDFRouter.getInstance().removeFlutterRoute(route);
    }

    @Override
    public void setBackgroundMode(int backGroundMode) {
        // Maps 0 to opaque and 1 to transparent; any other value, such as 2 or -1, falls to the
        // empty default, and no mode is set.
        switch (backGroundMode){
            case 0:
                JDFRouter.getInstance().setBackgroundMode(JDFRouter.BackgroundMode.opaque);
                break;
            case 1:
                JDFRouter.getInstance().setBackgroundMode(JDFRouter.BackgroundMode.transparent);
                break;
            default:
        }
    }

    @Override
    public void setDowngradeListener(IJDFRouterDowngradeListener listener) {
        JDFRouter.getInstance().setDowngradeListener(listener);
    }

    @Override
    public void setResult(Activity activity, int requestCode, HashMap<String, Object> resultMap) {
        JDFRouter.getInstance().setResult(activity,requestCode,resultMap);
    }

    @Override
    public Drawable snapshot() {

        // Each step can come up empty: no engine, no renderer or no bitmap from the renderer
        // yields null, so callers must handle a missing snapshot.
        FlutterEngine flutterEngine = JDFRouter.getInstance().engineProvider();
        if(flutterEngine == null){
            return null;
        }
        FlutterRenderer flutterRenderer = flutterEngine.getRenderer();
        if(flutterRenderer == null){
            return null;
        }

        // getBitmap captures the frame the renderer currently shows; the drawable below wraps it
        // without Resources, so the default density applies.
        Bitmap bitmap = flutterRenderer.getBitmap();
        if(bitmap == null){
            return null;
        }

        return new BitmapDrawable(bitmap);
    }

    @Override
    public boolean openPage(Context context, Map params) {
        return JDFRouter.getInstance().openPage(context,params);
    }

    @Override
    public boolean openPage(Context context, Map params, int requestCode) {
        return JDFRouter.getInstance().openPage(context,params,requestCode);
    }

    @Override
    public boolean openPage(Context context, String route) {
        return JDFRouter.getInstance().openPage(context,route);
    }

    @Override
    public boolean openPage(Context context, String route, int requestCode) {
        return JDFRouter.getInstance().openPage(context,route,requestCode);
    }

    @Override
    public boolean openPage(Context context, String route, Map params) {
        return JDFRouter.getInstance().openPage(context,route,params);
    }

    @Override
    public boolean openPage(Context context, String route, Map params, int requestCode) {
        return JDFRouter.getInstance().openPage(context,route,params,requestCode);
    }

    @Override
    public void addNativeRoute(String route, Class activityClass) {
        JDFRouter.getInstance().addNativeRoute(route,activityClass);
    }

    @Override
    public void init(Context context, IJDFRouterReadyListener readyListener) {
        JDFRouter.init(context,readyListener);
    }

    @Override
    public void initRouter(IJDFRouterSettings settings, HashMap<String, String> interceptMap, IJDFRouterReadyListener readyListener) {
        // Settings must be a JDFRouterSettings, such as one from initSettings. Any other
        // implementation throws ClassCastException here. The route table joins its routes map.
        if (interceptMap != null) {
            ((JDFRouterSettings) settings).getRoutesMap().putAll(interceptMap);
        }
        // The route merge above runs first, so the settings handed to JDFRouter already hold the
        // extra entries.
        JDFRouter.init((JDFRouterSettings) settings,readyListener);
    }
}
