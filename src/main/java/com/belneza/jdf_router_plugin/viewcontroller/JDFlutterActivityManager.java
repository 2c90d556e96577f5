/*
 * Adapts an activity to the Host contract of RouterActivityAndFragmentDelegate. The activity
 * forwards its lifecycle calls here: onCreate builds the delegate, attaches it and installs its
 * view, and the later lifecycle methods pass each event on to that delegate. The Host getters
 * answer the delegate's questions from the intent, the JDFRouter settings and FlutterBoost: the
 * route and params, the engine, the render and transparency modes, and a splash screen. Every
 * lifecycle method except onCreateBefore and onRestart reads the delegate, so calling one before
 * onCreate throws a NullPointerException.
 */
package com.belneza.jdf_router_plugin.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.belneza.jdf_container_plugin.components.router.api.JDFRouterHelper;
import com.belneza.jdf_router_plugin.JDFRouter;
import com.belneza.jdf_router_plugin.container.JDFRouterSettings;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.FlutterEngineConfigurator;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts a Flutter page in an Activity: the activity twin of {@link JDFlutterFragmentManager}. The
 * route and params come from the intent's "url" and "params" extras.
 */
public class JDFlutterActivityManager implements RouterActivityAndFragmentDelegate.Host {
    private final Activity activity;
    /**
     * Null until onCreate; onDestroy calls release on it but keeps the reference.
     */
    private RouterActivityAndFragmentDelegate delegate;

    public JDFlutterActivityManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getContainerUrl() {
        // A missing or empty "url" extra falls back to the router's Flutter home route, so the
        // route is empty only if that setting is.
        String url = activity.getIntent().getStringExtra(JDFlutterFragmentManager.EXTRA_URL);
        return !TextUtils.isEmpty(url) ? url : JDFRouter.getInstance().getSettings().getFlutterHomeRoute();
    }

    @Override
    public Map getContainerUrlParams() {
        // Anything other than a SerializableMap holding a non-null map, including no extra at all,
        // yields a new empty HashMap, so callers never get null.
        Object params = activity.getIntent().getSerializableExtra(JDFlutterFragmentManager.EXTRA_PARAMS);
        if (params instanceof JDFRouterHelper.SerializableMap && ((JDFRouterHelper.SerializableMap) params).getMap() != null) {
            return ((JDFRouterHelper.SerializableMap) params).getMap();
        }
        return new HashMap<String, Object>();
    }

    public void onCreateBefore(Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The delegate is attached before its view is created, and that view becomes the whole
        // content of the activity.
        delegate = new RouterActivityAndFragmentDelegate(this);
        delegate.attachToHost();
        activity.setContentView(delegate.createView());
    }

    /**
     * Asks the delegate for a view through the same call onCreate uses for the content view.
     */
    public View createFlutterView() {
        return delegate.createView();
    }

    public View getFlutterView() {
        return delegate.getFlutterView();
    }

    public void finishContainer(Map<String, Object> resultMap) {
        delegate.finishContainer(resultMap);
    }

    public boolean isDebugable() {
        // True when the app was built debuggable, tested by the FLAG_DEBUGGABLE bit of the
        // application flags.
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void onRestart() {
    }

    public void onStart() {
        delegate.forwardStart();
    }

    public void onResume() {
        delegate.forwardResume();
    }

    public void onPostResume() {
        delegate.forwardPostResume();
    }

    public void onPause() {
        // The snapshot is captured from the engine before the pause is forwarded;
        // provideSplashScreen shows the latest one when snapshots are enabled.
        SplashSnapshotHelper.captureSnapshot(delegate.getEngine());
        delegate.forwardPause();
    }

    public void onStop() {
        delegate.forwardStop();
    }

    public void onDestroy() {
        // Teardown runs in the reverse order of setup: the view goes first, then the host is
        // detached, then release is called.
        delegate.destroyView();
        delegate.detach();
        delegate.release();
    }

    public void onBackPressed() {
        delegate.forwardBackPressed();
    }

    public void onNewIntent(Intent intent) {
        delegate.forwardNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.forwardActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        delegate.forwardRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onUserLeaveHint() {
        delegate.forwardUserLeaveHint();
    }

    public void onTrimMemory(int level) {
        delegate.forwardTrimMemory(level);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Only an activity that implements FlutterEngineConfigurator gets to configure the engine;
        // otherwise nothing is done.
        if (activity instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator) activity).configureFlutterEngine(flutterEngine);
        }
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Lifecycle getLifecycle() {
        // Null when the activity is not a LifecycleOwner.
        return activity instanceof LifecycleOwner ? ((LifecycleOwner) activity).getLifecycle() : null;
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        // No extra engine flags are passed, only an empty argument list.
        return new FlutterShellArgs(new String[]{});
    }

    @Override
    public FlutterView.RenderMode getRenderMode() {
        return FlutterBoost.instance().platform().renderMode();
    }

    @Override
    public FlutterView.TransparencyMode getTransparencyMode() {
        // Only the transparent background mode gives a transparent view; every other mode renders
        // opaque.
        return JDFRouter.getInstance().getBackgroundMode() == JDFRouter.BackgroundMode.transparent
                ? FlutterView.TransparencyMode.transparent : FlutterView.TransparencyMode.opaque;
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // The context argument is ignored; the engine always comes from the router.
        return JDFRouter.getInstance().engineProvider();
    }

    @Override
    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        // Without an activity there is no platform plugin.
        return activity != null ? new PlatformPlugin(activity, flutterEngine.getPlatformChannel()) : null;
    }

    /** The last snapshot when snapshots are on, else the activity's splash drawable. */
    @Override
    public SplashScreen provideSplashScreen() {
        JDFRouterSettings settings = JDFRouter.getInstance().getSettings();
        boolean snapshot = settings.isSnapshotEnable();
        // Snapshots are stretched with FIT_XY and kept for the snapshot show time; the splash
        // drawable is centered and kept for the splash show time. With no drawable of either kind,
        // null is returned.
        Drawable drawable = snapshot ? SplashSnapshotHelper.getSnapshot() : SplashSnapshotHelper.loadSplashDrawable(activity);
        if (drawable == null) {
            return null;
        }
        return new DrawableSplashScreen(drawable, snapshot ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER,
                snapshot ? settings.getSnapshotShowTime() : settings.getSplashShowTime());
    }
}
