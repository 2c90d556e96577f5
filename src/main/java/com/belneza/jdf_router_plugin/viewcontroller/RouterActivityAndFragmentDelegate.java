package com.belneza.jdf_router_plugin.viewcontroller;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Utils;
import com.idlefish.flutterboost.containers.FlutterSplashView;
import com.idlefish.flutterboost.interfaces.IFlutterViewContainer;
import com.idlefish.flutterboost.interfaces.IOperateSyncer;

import io.flutter.Log;
import io.flutter.embedding.android.FlutterEngineConfigurator;
import io.flutter.embedding.android.FlutterEngineProvider;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapts a Host to FlutterBoost's IFlutterViewContainer. syncer is created in createView, so every
 * forward method that touches syncer requires createView to have run first.
 */
class RouterActivityAndFragmentDelegate implements IFlutterViewContainer {

    private static final String TAG = "RouterActivityAndFragmentDelegate";
    private Host host;
    private FlutterEngine engine;
    private FlutterSplashView splashView;//splashView包含flutterView
    private FlutterView flutterView;
    private PlatformPlugin platformPlugin;
    protected IOperateSyncer syncer;

    public RouterActivityAndFragmentDelegate(@NonNull Host host) {
        this.host = host;
    }

    /**
     * host is nulled only by release, so this makes every guarded call after release throw.
     */
    private void ensureHostAttached() {
        if (host == null) {
            throw new IllegalStateException(
                    "Cannot execute method on a destroyed FlutterActivityAndFragmentDelegate.");
        }
    }

    /**
     * Returns the {@link FlutterEngine} backing this delegate, or null if this delegate has not
     * yet been attached to a {@code host} or has been released.
     */
    @Nullable
    public FlutterEngine getEngine() {
        return engine;
    }

    //flutter 界面
    public FlutterView getFlutterView() {
        return flutterView;
    }


    /**
     * Invoke this method from {@code Fragment#onAttach(Context)} to initialize this delegate.
     */
    public void attachToHost() {
        ensureHostAttached();

        // When FlutterBoost is set to start Flutter on activity creation, initialization happens
        // here, before the engine is requested below.
        if(FlutterBoost.instance().platform().whenEngineStart() == FlutterBoost.ConfigBuilder.FLUTTER_ACTIVITY_CREATED) {
            FlutterBoost.instance().doInitialFlutter();
            Log.e(TAG, "onAttach-doInitialFlutter()");
        }


        // An engine kept from an earlier attach is reused; the host is asked only when none is
        // held.
        if (engine == null) {
            Log.d(TAG, "Setting up FlutterEngine.");
            // 如果之前已经配置，则复用，不用重新创建engine。
            engine = host.provideFlutterEngine(host.getContext());
            if (engine == null) {
                Log.d(
                        TAG,
                        "No preferred FlutterEngine was provided. Creating a new FlutterEngine for"
                                + " this NewFlutterFragment.");
            }
        }

        // Regardless of whether or not a FlutterEngine already existed, the PlatformPlugin
        // is bound to a specific Activity. Therefore, it needs to be created and configured
        // every time this Fragment attaches to a new Activity.
        platformPlugin = host.providePlatformPlugin(host.getActivity(), engine);

        host.configureFlutterEngine(engine);

        // Changes the pixel format of the whole hosting activity's window, not just this
        // fragment's view.
        host.getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // JDFlutterFragmentManager always returns true, so the engine's plugins are always bound
        // to the activity.
        if (host.shouldAttachEngineToActivity()) {
            // Notify any plugins that are currently attached to our FlutterEngine that they
            // are now attached to an Activity.
            Log.v(TAG, "Attaching FlutterEngine to the Activity that owns this Fragment.");
            engine
                    .getActivityControlSurface()
                    .attachToActivity(this.host.getActivity(), host.getLifecycle());
        }
    }
    //flutter 回退事件
    public void forwardBackPressed(){
        // The syncer is told before the host check, so a back press after release still reaches
        // FlutterBoost before the exception is thrown.
        this.syncer.onBackPressed();

        ensureHostAttached();

    }

    /**
     * Invoke this method from {@code Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)} to
     * obtain a {@link View} for display.
     */
    @NonNull
    public View createView() {
        Log.v(TAG, "Creating FlutterView.");

        // The syncer is generated first, but syncer.onCreate runs only after splashView exists,
        // since getBoostFlutterView returns that view.
        this.syncer = FlutterBoost.instance().containerManager().generateSyncer(this);

        ensureHostAttached();
        // Render mode comes from FlutterBoost's platform settings, not host.getRenderMode. Only
        // transparency comes from the host.
        flutterView = new FlutterView(host.getActivity(), FlutterBoost.instance().platform().renderMode(), host.getTransparencyMode());
        splashView = new FlutterSplashView(host.getContext());
        // generateViewId gives a unique id on API 17 and above. Older versions share one fixed id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            splashView.setId(View.generateViewId());
        } else {
            splashView.setId(486947586);
        }
        splashView.displayFlutterViewWithSplash(flutterView, host.provideSplashScreen());

        syncer.onCreate();

        return splashView;

    }

    /**
     * Invoke this method from {@code Fragment#onDestroyView()} to destroy any Flutter-specific data.
     */
    public void destroyView() {
        Log.v(TAG, "onDestroyView()");
        // Only the syncer is told. The engine stays attached until detach.
        syncer.onDestroy();
        ensureHostAttached();
    }


    @Override
    public void finishContainer(@Nullable Map<String, Object> result) {
        // The result is copied into a HashMap so it can be stored as a Serializable extra under
        // the key forwardActivityResult reads back. RESULT_OK is set only when a result exists.
        if (result != null) {
            Activity activity = host.getActivity();
            HashMap<String, Object> resultMap = new HashMap<>(result);
            Intent intent = new Intent();
            intent.putExtra("_flutter_result_", resultMap);
            activity.setResult(Activity.RESULT_OK, intent);
            host.getActivity().finish();
        }else{
            host.getActivity().finish();
        }
    }

    /**
     * Invoke this method from {@code Fragment#onDetach()} to destroy any Flutter-specific data.
     */
    public void detach() {
        Log.v(TAG, "onDetach()");
        ensureHostAttached();

        // Null out the platformPlugin to avoid a possible retain cycle between the plugin, this Fragment,
        // and this Fragment's Activity.
        if (platformPlugin != null) {
            platformPlugin.destroy();
            platformPlugin = null;
        }

        if (this.host.shouldAttachEngineToActivity()) {
            Log.v(TAG, "Detaching FlutterEngine from the Activity that owns this Fragment.");
            // Config-change detach lets plugins keep state for the recreated activity, whereas a
            // full detach ends their activity binding.
            if (host.getActivity().isChangingConfigurations()) {
                // The Activity is only changing configurations, so detach just for that change.
                engine.getActivityControlSurface().detachFromActivityForConfigChanges();
            } else {
                engine.getActivityControlSurface().detachFromActivity();
            }
        }

        Utils.fixInputMethodManagerLeak(host.getActivity());
    }

    @Nullable
    @Override
    public FlutterSplashView getBoostFlutterView() {
        return splashView;
    }

    @NonNull
    @Override
    public String getContainerUrl() {
        return this.host.getContainerUrl();
    }

    @Override
    public Map getContainerUrlParams() {
        return this.host.getContainerUrlParams();
    }

    @NonNull
    @Override
    public Activity getContextActivity() {
        return this.host.getActivity();
    }

    /**
     * Invoke this method from {@code Fragment#onLowMemory()} to forward the call to the Flutter engine.
     *
     * In general, this prompts Flutter to free any memory it can in response.
     */
    public void forwardLowMemory() {
        Log.v(TAG, "Forwarding onLowMemory() to FlutterEngine.");
        // The syncer hears about low memory even after release, because it is called before the
        // host check.
        syncer.onLowMemory();
        ensureHostAttached();
        engine.getSystemChannel().sendMemoryPressureWarning();
    }


    @Override
    public void onContainerShown(){

    }

    @Override
    public void onContainerHidden() {

    }


    /**
     * Invoke this method from {@code Fragment#onPause()} to forward the call to the Flutter engine.
     *
     * In general, this prompts Flutter to take action as if the host is paused, e.g., run only on
     * background threads, suspend timers, etc.
     */
    public void forwardPause() {
        Log.v(TAG, "onPause()");
        // While the syncer is locked, pause and resume are skipped entirely, including the engine
        // lifecycle message.
        if(syncer.isLocked()){
            return;
        }
        ensureHostAttached();
        syncer.onDisappear();
        // Reports inactive, not paused, to the engine.
        engine.getLifecycleChannel().appIsInactive();

    }

    /**
     * Invoke this method from {@code Fragment#onPostResume()} to forward the call to the {@link
     * PlatformPlugin}.
     *
     * In general, this prompts the {@link PlatformPlugin} to perform some actions that must be
     * executed after the resuming of a {@code Fragment}.
     */
    public void forwardPostResume() {
        Log.v(TAG, "onPostResume()");
        ensureHostAttached();
        // Only the plugin's system UI overlays are refreshed after resume. Nothing is sent to the
        // engine.
        if (engine != null) {
            if (platformPlugin != null) {
                platformPlugin.updateSystemUiOverlays();
            }
        } else {
            Log.w(TAG, "onPostResume() invoked before FlutterFragment was attached to an Activity.");
        }
    }

    /**
     * Invoke this method from {@code Fragment#onResume()} to forward the call to the Flutter
     * engine.
     *
     * In general, this prompts Flutter to reinitialize itself and resume background processes.
     */
    public void forwardResume() {
        if(syncer.isLocked()){
            return;
        }
        syncer.onAppear();
        Log.v(TAG, "onResume()");
        ensureHostAttached();
        engine.getLifecycleChannel().appIsResumed();

    }



    /**
     * Invoke this method from {@code Fragment#onStart()}.
     */
    public void forwardStart() {
        Log.v(TAG, "onStart()");
        ensureHostAttached();
    }

    /**
     * Invoke this method from {@code Fragment#onStop()}.
     */
    public void forwardStop() {
        Log.v(TAG, "onStop()");
        ensureHostAttached();
    }


    /**
     * Invoke this method from {@code onUserLeaveHint()} to forward the call to the
     * Flutter engine.
     *
     * In general, this informs plugins, e.g., the Android {@code ActivityManager}, that the user is
     * purposefully navigating away from this {@code FlutterActivity}.
     */
    public void forwardUserLeaveHint() {
        ensureHostAttached();
        if (engine != null) {
            Log.v(TAG, "Forwarding onUserLeaveHint() to FlutterEngine.");
            engine.getActivityControlSurface().onUserLeaveHint();
        } else {
            Log.w(TAG, "onUserLeaveHint() invoked before NewFlutterFragment was attached to an Activity.");
        }
    }

    //flutter activity 销毁时 释放内存
    public void release(){
        // Nulling host makes later guarded calls throw. syncer and splashView stay referenced.
        host = null;
        engine = null;
        flutterView = null;
        platformPlugin = null;

    }

    public void forwardRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult){
        syncer.onRequestPermissionsResult(requestCode, permissions, grantResult);
        ensureHostAttached();
        if (engine != null) {
            Log.v(
                    TAG,
                    "Forwarding onRequestPermissionsResult() to FlutterEngine:\n"
                            + "requestCode: "
                            + requestCode
                            + "\n"
                            + "permissions: "
                            + Arrays.toString(permissions)
                            + "\n"
                            + "grantResults: "
                            + Arrays.toString(grantResult));
            engine
                    .getActivityControlSurface()
                    .onRequestPermissionsResult(requestCode, permissions, grantResult);
        } else {
            Log.w(
                    TAG,
                    "onRequestPermissionResult() invoked before NewFlutterFragment was attached to an"
                            + " Activity.");
        }
    }

    public void forwardNewIntent(Intent intent){
        syncer.onNewIntent(intent);
        ensureHostAttached();
        if (engine != null) {
            Log.v(TAG, "Forwarding onNewIntent() to FlutterEngine.");
            engine.getActivityControlSurface().onNewIntent(intent);
        } else {
            Log.w(TAG, "onNewIntent() invoked before NewFlutterFragment was attached to an Activity.");
        }
    }
    public void forwardActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        syncer.onActivityResult(requestCode, resultCode, data);

        // Only a Map stored under "_flutter_result_" is passed on. A missing intent or any other
        // extra type gives a null map.
        Object extra = data != null ?  data.getSerializableExtra("_flutter_result_") : null;
        Map<String, Object> map = null;
        if(extra != null && extra instanceof Map){
            map = (Map<String, Object>)extra;
        }
        syncer.onContainerResult(requestCode, resultCode, map);

        ensureHostAttached();
        if (engine != null) {
            Log.v(
                    TAG,
                    "Forwarding onActivityResult() to FlutterEngine:\n"
                            + "requestCode: "
                            + requestCode
                            + "\n"
                            + "resultCode: "
                            + resultCode
                            + "\n"
                            + "data: "
                            + data);
            engine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        } else {
            Log.w(
                    TAG, "onActivityResult() invoked before NewFlutterFragment was attached to an Activity.");
        }

    }
    public void forwardTrimMemory(int level){
        syncer.onTrimMemory(level);

        ensureHostAttached();
        if (engine != null) {
            // Only TRIM_MEMORY_RUNNING_LOW reaches the engine as a memory warning. Every level
            // still goes to the syncer.
            if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                Log.v(TAG, "Forwarding onTrimMemory() to FlutterEngine. Level: " + level);
                engine.getSystemChannel().sendMemoryPressureWarning();
            }
        } else {
            Log.w(TAG, "onTrimMemory() invoked before NewFlutterFragment was attached to an Activity.");
        }

    }

    /**
     * The interface that {@link RouterActivityAndFragmentDelegate} requires of its host in order
     * to obtain a {@link FlutterEngine} and to handle various Flutter-related functionality.
     */
    public interface Host extends FlutterEngineProvider, SplashScreenProvider, FlutterEngineConfigurator {

        @Override
        void configureFlutterEngine(@NonNull FlutterEngine flutterEngine);

        /** Returns the {@link Context} that backs the host {@link Activity} or {@code Fragment}. */
        @NonNull
        Context getContext();



        /** Returns the host {@link Activity} or the {@link Activity} that owns the host {@code Fragment}. */
        Activity getActivity();


        /**
         * Returns the {@link androidx.lifecycle.Lifecycle} passed when the {@link FlutterEngine}
         * is attached to the host's {@code Activity}.
         */
        Lifecycle getLifecycle();

        /**
         * Returns true if the {@link FlutterEngine} associated with this host should be
         * attached to the host's {@code Activity}, false otherwise.
         */
        boolean shouldAttachEngineToActivity();


        /**
         * Returns the FlutterShellArgs to pass to the Flutter engine.
         */
        FlutterShellArgs getFlutterShellArgs();


        /**
         * Returns the {@link FlutterView.RenderMode} configured for this host.
         */
        FlutterView.RenderMode getRenderMode();

        /**
         * Returns the {@link FlutterView.TransparencyMode} used for the host's {@link FlutterView}.
         */
        FlutterView.TransparencyMode getTransparencyMode();

        @Override
        FlutterEngine provideFlutterEngine(@NonNull Context context);

        PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine);

        @Override
        SplashScreen provideSplashScreen();

        String getContainerUrl();
        Map getContainerUrlParams();
    }
}
