/*
 * Adapts an androidx Fragment into the Host that RouterActivityAndFragmentDelegate needs. The
 * fragment's lifecycle callbacks go to the matching on* methods here, which pass them on to the
 * delegate, and the delegate calls back for the engine, platform plugin, splash screen, container
 * url and params. The url, params, shell args and view modes come from fragment arguments written
 * by NewEngineFragmentBuilder. onAttach must come first, since it creates the delegate the other
 * forwarding methods use, and release ends the object's use.
 */
package com.belneza.jdf_router_plugin.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.belneza.jdf_container_plugin.components.router.api.JDFRouterHelper;
import com.belneza.jdf_router_plugin.JDFRouter;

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
 * Hosts a Flutter UI inside a {@link Fragment} and forwards the fragment's lifecycle calls
 * to a {@link RouterActivityAndFragmentDelegate}.
 */
public class JDFlutterFragmentManager implements RouterActivityAndFragmentDelegate.Host {

    public static final String DEFAULT_BACKGROUND_MODE = JDFRouter.BackgroundMode.opaque.name();
    /**
     * Argument keys for the route url and its params: buildArguments writes them, and
     * getContainerUrl and getContainerUrlParams read them back.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PARAMS = "params";
    /**
     * Of the argument keys below, buildArguments writes only the initialization args, render mode,
     * transparency mode and destroy-engine flag.
     */
    public static final String ARG_APP_BUNDLE_PATH = "app_bundle_path";
    public static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    public static final String ARG_DESTROY_ENGINE_WITH_FRAGMENT = "destroy_engine_with_fragment";
    public static final String ARG_INITIAL_ROUTE = "initial_route";
    public static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    public static final String ARG_FLUTTERVIEW_TRANSPARENCY_MODE = "flutterview_transparency_mode";
    public static final String ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY = "should_attach_engine_to_activity";
    public static final String ARG_FLUTTER_INITIALIZATION_ARGS = "initialization_args";
    public static final String ARG_DART_ENTRYPOINT = "dart_entrypoint";
    /**
     * Read once from the fragment at construction. getContext, getActivity and the platform plugin
     * all use this stored value, so it is the activity the fragment had when this object was
     * built.
     */
    private Activity activity;
    private Fragment fragment;

    /**
     * Created in onAttach and cleared in release. Every forwarding method below dereferences it,
     * so those methods can only be used between these two calls.
     */
    private RouterActivityAndFragmentDelegate delegate;
    private RouterActivityAndFragmentDelegate.Host host;

    public JDFlutterFragmentManager(Fragment fragment) {
        this.fragment = fragment;
        this.activity = this.fragment.getActivity();
        this.host = this;
    }

    /**
     * Accepts an untyped argument but casts it straight to Fragment, so callers must pass a
     * Fragment.
     */
    public JDFlutterFragmentManager(Object activity){
        this.fragment = (Fragment) activity;
        this.activity = this.fragment.getActivity();
        this.host = this;
    }

    @Override
    public @NonNull String getContainerUrl() {
        return getContainerUrl(fragment.getArguments());
    }

    @Override
    public Map getContainerUrlParams() {
        return getContainerUrlParams(fragment.getArguments());
    }

    /**
     * Static, so every instance in the process shares these flags. Once any instance has shown a
     * splash or a snapshot, the show-once settings suppress it for all later containers.
     */
    private static boolean splashPending = true;//是否有启动图
    private static boolean snapshotPending = true;//是否有首屏截图

    /**
     * Wraps the last snapshot captured in onPause as a stretched splash. snapshotPending is
     * cleared only when a snapshot exists, so a container opened before any capture leaves the
     * flag set for a later one.
     */
    private SplashScreen provideSnapshotSplashScreen(long delayMillis) {
        Drawable snapShot = SplashSnapshotHelper.getSnapshot();
        Log.i("JDFFragmentManager", "provideSplashScreen() snapshot: " + snapShot);
        if (snapShot != null) {
            snapshotPending = false;
            return new DrawableSplashScreen(snapShot, ImageView.ScaleType.FIT_XY, delayMillis);
        }
        return null;
    }

    /**
     * Same pattern for the activity's manifest splash drawable, which is centred instead of
     * stretched. splashPending stays true when no drawable is found.
     */
    private SplashScreen provideActivitySplashScreen(long delayMillis) {
        Drawable snapShot = SplashSnapshotHelper.loadSplashDrawable(activity);
        Log.i("JDFFragmentManager", "provideSplashScreen() splashscreen: " + snapShot);
        if (snapShot != null) {
            splashPending = false;
            return new DrawableSplashScreen(snapShot, ImageView.ScaleType.CENTER, delayMillis);
        }
        return null;
    }

    /**
     * Creates a {@link Fragment} with the default settings of a {@link NewEngineFragmentBuilder}.
     * <p>
     * This factory method is the equivalent to using a {@link NewEngineFragmentBuilder} and then
     * calling {@link NewEngineFragmentBuilder#build()}.
     */
    @NonNull
    public static Fragment createDefault() {
        return new JDFlutterFragmentManager.NewEngineFragmentBuilder().build();
    }

    /**
     * Returns a {@link Fragment} builder with control over the url, params, shell args,
     * render mode and transparency mode of the created {@link Fragment}.
     */
    @NonNull
    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    public static boolean isSnapshotShowed(){
        return !snapshotPending;
    }

    /**
     * Falls back to the router's home route when the url argument is missing or empty, and to an
     * empty string when that is also null. For example, url "" with no home route gives "", which
     * keeps getContainerUrl's result non-null.
     */
    public static String getContainerUrl(Bundle args) {
        String initialRoute = args.getString(EXTRA_URL);
        if (!TextUtils.isEmpty(initialRoute)) {
            return initialRoute;
        }
        String flutterHomeRoute = JDFRouter.getInstance().getSettings().getFlutterHomeRoute();
        return flutterHomeRoute == null ? "" : flutterHomeRoute;
    }

    public static Map getContainerUrlParams(Bundle args) {
        // Expects EXTRA_PARAMS to hold the SerializableMap that buildArguments stores, so
        // arguments built any other way must provide one too.
        return ((JDFRouterHelper.SerializableMap)args.getSerializable(EXTRA_PARAMS)).getMap();
    }

    /**
     * Builder that creates an instance of the configured custom Flutter fragment class.
     */
    public static class NewEngineFragmentBuilder {
        private FlutterShellArgs shellArgs = null;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.surface;
        private FlutterView.TransparencyMode transparencyMode = FlutterView.TransparencyMode.transparent;
        private String url = "";
        private Map params = new HashMap();
        /**
         * Read from the router settings when the builder is created, so later changes to that
         * setting do not affect an existing builder.
         */
        private final   Class<? extends Fragment> fragmentClass = JDFRouter.getInstance()
                .getSettings().getCustomFlutterFragment();


        /**
         * Params are wrapped in SerializableMap so they can go into the Bundle. Null modes fall
         * back to surface and transparent, the same defaults getRenderMode and getTransparencyMode
         * use when a key is absent.
         */
        protected Bundle buildArguments() {
            Bundle args = new Bundle();

            if (shellArgs != null) {
                args.putStringArray(ARG_FLUTTER_INITIALIZATION_ARGS, shellArgs.toArray());
            }

            JDFRouterHelper.SerializableMap serializableMap = new JDFRouterHelper.SerializableMap();
            serializableMap.setMap(this.params);
            args.putString(EXTRA_URL, this.url);
            args.putSerializable(EXTRA_PARAMS, serializableMap);
            args.putString(ARG_FLUTTERVIEW_RENDER_MODE, (this.renderMode != null ?
                    this.renderMode : FlutterView.RenderMode.surface)
                    .name());
            args.putString(ARG_FLUTTERVIEW_TRANSPARENCY_MODE, (this.transparencyMode != null
                    ? this.transparencyMode
                    : FlutterView.TransparencyMode.transparent)
                    .name());
            args.putBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, true);
            return args;
        }

        public <T extends Fragment> T build() {
            try {
                // Needs an accessible no-argument constructor on the configured class. Because of
                // erasure, the cast to T is not checked until the caller uses the result.
                T frag = (T) fragmentClass.getDeclaredConstructor().newInstance();
                if (frag == null) {
                    throw new RuntimeException("The NewFlutterFragment subclass sent in the constructor ("
                            + fragmentClass.getCanonicalName() + ") does not match the expected return type.");
                }

                Bundle args = buildArguments();
                frag.setArguments(args);

                return frag;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate NewFlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }

        public NewEngineFragmentBuilder flutterShellArgs(FlutterShellArgs shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        public NewEngineFragmentBuilder params(Map params) {
            this.params = params;
            return this;
        }

        public NewEngineFragmentBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public NewEngineFragmentBuilder transparencyMode(FlutterView.TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        public NewEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
       // Engine configuration is handed to the hosting activity only if it implements
       // FlutterEngineConfigurator; otherwise nothing is configured here.
       FragmentActivity fragmentActivity = fragment.getActivity();
        if (fragmentActivity instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator)fragmentActivity).configureFlutterEngine(flutterEngine);
        }
    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // hook for subclasses. Unused by default.
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public Context getContextCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getContext();
        }
        return getActivity();
    }

    @Override
    public Lifecycle getLifecycle() {
        return fragment.getLifecycle();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        String[] flutterShellArgsArray = fragment.getArguments().getStringArray(ARG_FLUTTER_INITIALIZATION_ARGS);
        return new FlutterShellArgs(flutterShellArgsArray != null ? flutterShellArgsArray : new String[]{});
    }

    @Override
    public FlutterView.RenderMode getRenderMode() {
        // The stored name must match a RenderMode constant, because valueOf rejects anything else;
        // a missing key reads as surface.
        return FlutterView.RenderMode.valueOf(fragment.getArguments()
                .getString(ARG_FLUTTERVIEW_RENDER_MODE, FlutterView.RenderMode.surface.name()));
    }

    @Override
    public FlutterView.TransparencyMode getTransparencyMode() {
        return FlutterView.TransparencyMode.valueOf(fragment.getArguments()
                .getString(ARG_FLUTTERVIEW_TRANSPARENCY_MODE, FlutterView.TransparencyMode.transparent.name()));
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        // Always true, so attachToHost attaches the engine to the activity and detach later
        // detaches it.
        return true;
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // The context is ignored: every fragment gets whatever engine the router's engineProvider
        // returns.
        return JDFRouter.getInstance().engineProvider();
    }

    @Nullable
    @Override
    public PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine) {
        PlatformPlugin platformPlugin = null;
        if (activity != null) {
            // The activity parameter only decides whether a plugin is created; the plugin itself
            // is bound to the stored activity.
            platformPlugin = new PlatformPlugin(getActivity(), flutterEngine.getPlatformChannel());
        }
        return platformPlugin;
    }


    @Override
    public SplashScreen provideSplashScreen() {
        // With snapshots enabled, the snapshot show time is the delay; otherwise the splash show
        // time is. With show-once set, a splash is offered only while its static pending flag is
        // still true. For example, with snapshots on and show-once on, the first container that
        // has a captured snapshot shows it and clears snapshotPending, so every later container
        // gets null.
        boolean isSnapshotEnable = JDFRouter.getInstance().getSettings().isSnapshotEnable();
        long delayMillis;
        if(isSnapshotEnable){
            delayMillis = JDFRouter.getInstance().getSettings().getSnapshotShowTime();
            if(JDFRouter.getInstance().getSettings().isSnapshotShowOnce()){
                return snapshotPending ? provideSnapshotSplashScreen(delayMillis) : null;
            }else{
                return provideSnapshotSplashScreen(delayMillis);
            }
        }else{
            delayMillis = JDFRouter.getInstance().getSettings().getSplashShowTime();
            if(JDFRouter.getInstance().getSettings().splashShowOnce()){
                return splashPending ? provideActivitySplashScreen(delayMillis) : null;
            }else{
                return provideActivitySplashScreen(delayMillis);
            }
        }
    }

    //Nullable
    public FlutterEngine getFlutterEngine() {
        return delegate.getEngine();
    }

    public FlutterView getFlutterView() {
        return delegate.getFlutterView();
    }

    public void onPause() {
        // Capture a snapshot of the current Flutter frame, if any
        SplashSnapshotHelper.captureSnapshot(getFlutterEngine());
        // The capture runs before forwardPause and is not affected by the syncer lock check inside
        // it, so the stored snapshot is refreshed on every pause.
        delegate.forwardPause();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        this.delegate.forwardRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(@NonNull Intent intent) {
        delegate.forwardNewIntent(intent);
    }

    public void onBackPressed() {
        delegate.forwardBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        delegate.forwardActivityResult(requestCode, resultCode, data);
    }

    public void onLowMemory() {
        delegate.forwardLowMemory();
    }

    public void onTrimMemory(int level) {
        delegate.forwardTrimMemory(level);
    }

    /**
     * Makes the same delegate call as onCreateView; each call builds a new FlutterView, splash
     * view and syncer, so calling both builds two sets.
     */
    public View createFlutterView() {
        // after engine is attached
        return this.delegate.createView();
    }

    public void onPrePause(){

    }

    public void onResume(){
        delegate.forwardResume();
    }

    public void onStart(){
        delegate.forwardStart();
    }

    public void onStop(){
        delegate.forwardStop();
    }

    /**
     * Hiding runs the full pause path, including the snapshot capture; showing again runs only
     * onResume, without onStart or onPostResume.
     */
    public void onHiddenChanged(boolean hidden) {
        if(hidden){
            onPrePause();
            onPause();
        }else{
            onResume();
        }
    }

    /**
     * Builds a fresh delegate, which fetches the engine, creates the platform plugin, configures
     * the engine and attaches it to the activity.
     */
    public void onAttach(Context context){
        host = this;
        delegate = new RouterActivityAndFragmentDelegate(this);
        delegate.attachToHost();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.createView();
    }

    public void onPostResume() {
        delegate.forwardPostResume();
    }

    public void onDestroyView() {
        delegate.destroyView();
    }

    /**
     * Detaches the engine from the activity but keeps the delegate; release is the separate step
     * that drops it.
     */
    public void onDetach(){
        delegate.detach();
    }

    public void onUserLeaveHint() {
        delegate.forwardUserLeaveHint();
    }

    /**
     * acitivity is about to finish , so release resource
     */
    public void release() {
        // Clears the delegate's references before dropping this object's own; after this, no
        // forwarding method here can be used.
        this.delegate.release();
        this.delegate = null;
        this.activity = null;
        this.fragment = null;
    }
}
