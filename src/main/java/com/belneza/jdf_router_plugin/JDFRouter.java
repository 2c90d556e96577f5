/*
 * Routes page openings for native and Flutter pages and starts FlutterBoost, all on one shared
 * instance. openPage resolves a route alias, asks the global and per-page interceptors, then the
 * downgrade map, and only then opens. A page intercept runs its own code, a native Activity gets
 * the params as one serializable map, and the Flutter activity gets each serializable param as an
 * extra plus the route. engineProvider attaches the container plug-ins to each new engine and
 * wakes the waiting ready listeners, while updateNativeRoute rebuilds the native route table from
 * settings plus routes added one by one.
 */
package com.belneza.jdf_router_plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belneza.jdf_container_plugin.JdfContainerPluginImpl;
import com.belneza.jdf_container_plugin.components.router.api.JDFRouterHelper;
import com.belneza.jdf_container_plugin.components.router.internal.DowngradeInterceptor;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterDowngradeListener;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterInterceptor;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterOpenIntercept;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterPageIntercept;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterReadyListener;
import com.belneza.jdf_container_plugin.components.router.internal.JDFRouterConfigure;
import com.belneza.jdf_container_plugin.components.router.internal.JDFRouterParam;
import com.belneza.jdf_router_plugin.container.JDFRouterSettings;
import com.belneza.jdf_router_plugin.viewcontroller.JDFlutterFragmentManager;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.interfaces.IFlutterViewContainer;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The router core: keeps the settings and the native route table, starts FlutterBoost and opens
 * pages, native ones by their Activity (params in the "params" extra) or page intercept, Flutter ones
 * in the Flutter activity (route in the "url" extra), also those Dart opens through FlutterBoost's
 * platform. Every init may be called again.
 */
public class JDFRouter {
    /**
     * Only stored and returned by the accessors below; nothing else in this class reads it.
     */
    public enum BackgroundMode { opaque, transparent }

    /**
     * Eager singleton; every static init writes into its fields.
     */
    private static final JDFRouter INSTANCE = new JDFRouter();
    /**
     * Set only by init with non-null settings; the context-only inits leave it false.
     */
    private static boolean inited;

    /**
     * Application context from the last init with a non-null context; the platform falls back to
     * it for getApplication.
     */
    private Context context;
    /**
     * Placeholder until init(settings, listener) replaces it; the routing methods read it on every
     * call.
     */
    private JDFRouterSettings settings = new JDFRouterSettings(null);
    private BackgroundMode backgroundMode = BackgroundMode.opaque;
    private IJDFRouterDowngradeListener downgradeListener;
    /**
     * Identity of the last engine the plug-ins were attached to, so a different engine triggers a
     * fresh attach.
     */
    private FlutterEngine attachedEngine;
    /**
     * Routes added one by one, kept apart so that updateNativeRoute can put them back after
     * clearing the table.
     */
    private final Map<String, Object> addedRoutes = new HashMap<>();
    /**
     * Maps a route to a Class or an IJDFRouterPageIntercept; a route absent here opens in the
     * custom Flutter activity.
     */
    private final Map<String, Object> nativeRoutes = new HashMap<>();
    /**
     * Wait until engineProvider sees a new engine; cleared once they are told.
     */
    private final List<IJDFRouterReadyListener> readyListeners = new ArrayList<>();

    private final Platform platform = new Platform() {
        @Override
        public Application getApplication() {
            // Prefers the settings' Application, else the context stored by init; read at call
            // time, so a later init changes it.
            return settings.getApplication() != null ? settings.getApplication() : (Application) context;
        }

        @Override
        public int whenEngineStart() {
            // Engine start point handed to FlutterBoost; until its engine exists, engineProvider
            // returns null and ready listeners keep waiting.
            return FlutterBoost.ConfigBuilder.FLUTTER_ACTIVITY_CREATED;
        }

        @Override
        public FlutterView.RenderMode renderMode() {
            return FlutterView.RenderMode.texture;
        }

        @Override
        public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode,
                                  Map<String, Object> exts) {
            // Pages Dart opens through FlutterBoost take the same path as native calls, so
            // aliases, interceptors and downgrades apply to them too; exts is not passed on.
            openPage(context, url, urlParams, requestCode);
        }
    };

    public static JDFRouter getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // A null context changes nothing, not even FlutterBoost's setup.
        if (context == null) {
            return;
        }
        INSTANCE.context = context.getApplicationContext();
        // FlutterBoost gets the platform only once; later inits just replace the stored context.
        if (FlutterBoost.instance().platform() == null) {
            FlutterBoost.instance().init(INSTANCE.platform);
        }
    }

    public static void init(Context context, IJDFRouterReadyListener listener) {
        init(context);
        // A listener equal to one already waiting is not added twice.
        if (listener != null && !INSTANCE.readyListeners.contains(listener)) {
            INSTANCE.readyListeners.add(listener);
        }
        // Attaches and fires the listeners at once if an engine not yet attached exists; otherwise
        // they wait for a later engineProvider call.
        INSTANCE.engineProvider();
    }

    public static void init(JDFRouterSettings settings, IJDFRouterReadyListener listener) {
        if (settings != null) {
            // Settings are swapped before init(Context), so the platform's getApplication already
            // sees the new Application.
            INSTANCE.settings = settings;
            inited = true;
            // Rebuilds the table from the new settings' maps plus routes added earlier with
            // addNativeRoute.
            INSTANCE.updateNativeRoute();
        }
        // Null settings keep the current ones; if neither the settings nor an earlier init
        // supplies a context, init(Context) does nothing, but the listener is still queued.
        init(settings != null && settings.getApplication() != null ? settings.getApplication() : INSTANCE.context, listener);
    }

    public static boolean isInited() {
        return inited;
    }

    public JDFRouterSettings getSettings() {
        return settings;
    }

    public BackgroundMode getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(BackgroundMode mode) {
        backgroundMode = mode;
    }

    /** The engine; the first time it is seen, the plug-ins attach to it and the ready listeners hear. */
    public FlutterEngine engineProvider() {
        FlutterEngine engine = FlutterBoost.instance().engineProvider();
        // Listeners fire only when the engine differs from the last attached one; repeated calls
        // with the same engine just return it.
        if (engine != null && engine != attachedEngine) {
            attachedEngine = engine;
            // The DartExecutor is the engine's BinaryMessenger, on which the container binds its
            // handler and component channels.
            JdfContainerPluginImpl.onAttachedToEngine(engine.getContext(), engine.getDartExecutor());
            JDFRouterPluginImpl.getInstance().setReady(true);
            // Iterates a copy, so an onReady that registers another listener does not disturb the
            // loop.
            for (IJDFRouterReadyListener listener : new ArrayList<>(readyListeners)) {
                listener.onReady();
            }
            readyListeners.clear();
        }
        return engine;
    }

    public boolean doInitFlutter() {
        // No platform means no init with a non-null context has run yet.
        if (FlutterBoost.instance().platform() == null) {
            return false;
        }
        FlutterBoost.instance().doInitialFlutter();
        // True only if FlutterBoost produced an engine; attaching happens as a side effect.
        return engineProvider() != null;
    }

    public boolean openPage(Context context) {
        // The overloads default the route to the home route, params to none and requestCode to -1,
        // which never asks for a result.
        return openPage(context, settings.getFlutterHomeRoute(), null, -1);
    }

    public boolean openPage(Context context, Map params) {
        return openPage(context, settings.getFlutterHomeRoute(), params, -1);
    }

    public boolean openPage(Context context, Map params, int requestCode) {
        return openPage(context, settings.getFlutterHomeRoute(), params, requestCode);
    }

    public boolean openPage(Context context, String route) {
        return openPage(context, route, null, -1);
    }

    public boolean openPage(Context context, String route, int requestCode) {
        return openPage(context, route, null, requestCode);
    }

    public boolean openPage(Context context, String route, Map params) {
        return openPage(context, route, params, -1);
    }

    /** A requestCode of 0 or more opens for a result when context is an Activity. */
    public boolean openPage(Context context, String route, Map params, int requestCode) {
        if (context == null) {
            return false;
        }
        // A null or empty route becomes the home route.
        if (TextUtils.isEmpty(route)) {
            route = settings.getFlutterHomeRoute();
        }
        // One alias step: only String values replace the route, and the result is not looked up
        // again, e.g. {"a":"/b","/b":"/c"} turns "a" into "/b".
        Object mapped = settings.getRoutesMap() != null ? settings.getRoutesMap().get(route) : null;
        if (mapped instanceof String) {
            route = (String) mapped;
        }
        // Keeps the caller's own map rather than a copy, so interceptors and the intent code see,
        // and may change, that same map.
        JDFRouterParam param = new JDFRouterParam(route, params != null ? params : new HashMap<String, Object>(), requestCode);
        if (intercepted(context, param)) {
            // An intercepted opening reports false and opens nothing here.
            return false;
        }
        if (matchDowngrade(param, null)) {
            // A downgraded route is not opened here; openPage still reports true, and the
            // replacement address goes only to the downgrade listener.
            return true;
        }
        Object target = nativeRoutes.get(route);
        if (target instanceof IJDFRouterPageIntercept) {
            // The page intercept's own result is returned.
            return ((IJDFRouterPageIntercept) target).openPage(context, param);
        }
        // A Class target opens that Activity; anything else, including no target, uses the custom
        // Flutter activity.
        Intent intent = new Intent(context, target instanceof Class ? (Class<?>) target : settings.getCustomFlutterActivity());
        // A target that is neither a Class nor a page intercept still takes the native branch
        // below, getting the params as one map.
        if (target == null) {
            // The Flutter activity takes each extra as a page param (JDFlutterMainActivity).
            for (Object key : param.params.keySet()) {
                Object value = param.params.get(key);
                // Non-serializable values are skipped, e.g. {"id":7,"view":v} gives only the extra
                // "id"=7; keys become strings through String.valueOf.
                if (value instanceof Serializable) {
                    intent.putExtra(String.valueOf(key), (Serializable) value);
                }
            }
            // Put after the params, so a param whose key equals EXTRA_URL is overwritten by the
            // route.
            intent.putExtra(JDFlutterFragmentManager.EXTRA_URL, route);
        } else {
            // Native activities get the whole params map in one extra.
            JDFRouterHelper.SerializableMap serializableMap = new JDFRouterHelper.SerializableMap();
            serializableMap.setMap(param.params);
            intent.putExtra(JDFlutterFragmentManager.EXTRA_PARAMS, serializableMap);
        }
        // Example: requestCode 0 from an Activity starts for a result; the same from an
        // Application context starts plainly with NEW_TASK.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // Android requires NEW_TASK when starting an Activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // True means the start was requested; the Activity itself starts later.
        return true;
    }

    /**
     * Global intercepts run first, then the page's bound interceptors keyed by the aliased url;
     * the first true ends the check and the rest do not run.
     */
    private boolean intercepted(Context context, JDFRouterParam param) {
        if (settings.getAllInterceptList() != null) {
            for (IJDFRouterOpenIntercept intercept : settings.getAllInterceptList()) {
                if (intercept.intercept(context, param)) {
                    return true;
                }
            }
        }
        JDFRouterConfigure configure = settings.getPageIntercept().get(param.url);
        if (configure != null && configure.interceptors != null) {
            for (IJDFRouterInterceptor interceptor : configure.interceptors) {
                if (interceptor.intercept(context, param)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null param, or a url absent from the downgrade map, gives false; on a hit both the
     * listener and callBack hear of it, the listener first.
     */
    public boolean matchDowngrade(JDFRouterParam param, DowngradeInterceptor.CallBack callBack) {
        String downgradeUrl = param == null ? null : settings.getDowngradeMap().get(param.url);
        if (downgradeUrl == null) {
            return false;
        }
        if (downgradeListener != null) {
            downgradeListener.onDowngrade(param, downgradeUrl);
        }
        if (callBack != null) {
            callBack.onDowngrade(param, downgradeUrl);
        }
        return true;
    }

    public void setDowngradeListener(IJDFRouterDowngradeListener listener) {
        // One listener only; setting another replaces it, and null removes it.
        downgradeListener = listener;
    }

    public void addNativeRoute(String route, Class activityClass) {
        // Written to both maps so the route works at once and survives updateNativeRoute; a second
        // add for the same route replaces the first, of either kind.
        addedRoutes.put(route, activityClass);
        nativeRoutes.put(route, activityClass);
    }

    public void addNativeRoute(String route, IJDFRouterPageIntercept intercept) {
        addedRoutes.put(route, intercept);
        nativeRoutes.put(route, intercept);
    }

    /** Rebuilds the native route table from the settings' maps and the routes added one by one. */
    public void updateNativeRoute() {
        // A later putAll wins on shared keys: added routes over page intercepts over Activity
        // classes, e.g. "/pay" in the class map and also added as an intercept opens the
        // intercept.
        nativeRoutes.clear();
        if (settings.getNativeActivityClassMap() != null) {
            nativeRoutes.putAll(settings.getNativeActivityClassMap());
        }
        if (settings.getPageInterceptMap() != null) {
            nativeRoutes.putAll(settings.getPageInterceptMap());
        }
        nativeRoutes.putAll(addedRoutes);
    }

    public List<String> getNativeRoutes() {
        // A snapshot copy in HashMap order, which is unspecified.
        return new ArrayList<>(nativeRoutes.keySet());
    }

    public void bindJDFRouterInterceptor(String route, IJDFRouterInterceptor[] interceptors) {
        // Stored in the settings by route; intercepted looks them up by the url after aliasing.
        settings.bindPageInterceptor(route, interceptors);
    }

    public Object getActivityByRouteName(String route) {
        Object target = nativeRoutes.get(route);
        // Returns a Class, an IJDFRouterPageIntercept, or the custom Flutter activity class when
        // the route is not native.
        return target != null ? target : settings.getCustomFlutterActivity();
    }

    public Object getFragment(String route, Map params) {
        // Each fragment gets its own new engine; null params become an empty map.
        return JDFlutterFragmentManager.withNewEngine().url(route)
                .params(params != null ? params : new HashMap<String, Object>()).build();
    }

    public Map<String, Object> getResultMap(Intent intent) {
        // Reads what setResult writes under RESULT_KEY; a missing intent or a non-map value gives
        // null.
        Object result = intent == null ? null : intent.getSerializableExtra(IFlutterViewContainer.RESULT_KEY);
        return result instanceof Map ? (Map<String, Object>) result : null;
    }

    public void setResult(Activity activity, int resultCode, HashMap<String, Object> resultMap) {
        Intent intent = new Intent();
        // HashMap is Serializable, so the map travels whole in the result intent.
        intent.putExtra(IFlutterViewContainer.RESULT_KEY, resultMap);
        activity.setResult(resultCode, intent);
    }

    public void removeFlutterRoute() {
        if (settings.getFlutterNormalRoutes() != null) {
            // Empties the settings' own list in place; native routes and the home and default
            // routes are untouched.
            settings.getFlutterNormalRoutes().clear();
        }
    }

    public void removeFlutterRoute(String route) {
        if (settings.getFlutterNormalRoutes() != null) {
            // List.remove(Object) drops only the first equal entry.
            settings.getFlutterNormalRoutes().remove(route);
        }
    }
}
