/*
 * Static front end for the router component: each public method looks up the component registered
 * under "jdrouter" in JDFContainer, casts it to IJDFRouter and forwards its arguments. When that
 * lookup yields null, the method returns null or false, or does nothing. init must run first,
 * because it sets up the container with the application context and registers the component.
 * initRouter then loads settings and route tables, and isInited gates both initRouter and the
 * Flutter engine calls. SerializableMap wraps a map in a Serializable holder.
 */
package com.belneza.jdf_container_plugin.components.router.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.belneza.jdf_container_plugin.assistant.JDFLogger;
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
import com.belneza.jdf_container_plugin.container.IJDFContainerLifeCycle;
import com.belneza.jdf_container_plugin.container.JDFContainer;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路由模块 API 助手
 */
public class JDFRouterHelper {

    /**
     * Looks the component up again on every call instead of caching it, so a component registered
     * later is still found; the cast throws ClassCastException if whatever sits under "jdrouter"
     * doesn't implement IJDFRouter.
     */
    private static IJDFRouter getRouter() {
        return (IJDFRouter) JDFContainer.getComponent("jdrouter");
    }

    /**
     * @param context   内部会取其 application context
     * @param component 注册为 jdrouter 组件
     */
    public static void init(Context context, IJDFComponent component) {
        // Passes a null ready listener, so the router's init receives no callback.
        init(context, component, null);
    }

    /**
     * @param context                内部会取其 application context
     * @param component              注册为 jdrouter 组件
     * @param iJDFRouterReadyListener ready后的回调
     */
    public static void init(Context context, IJDFComponent component, IJDFRouterReadyListener iJDFRouterReadyListener) {
        // A null context is ignored silently: nothing is initialized or registered, and no error
        // is reported.
        if (context == null) {
            return;
        }
        // Everything below receives the application context rather than the context the caller
        // passed in.
        Context appContext = context.getApplicationContext();
        // The container is set up only while it has no application context yet, with a lifecycle
        // whose onRegister does nothing; a second init leaves the existing container as it is.
        if (JDFContainer.getApplicationContext() == null) {
            JDFContainer.initContainer(appContext, new IJDFContainerLifeCycle() {

                @Override
                public void onRegister() {

                }
            });
        }
        // First registration wins: if a component already sits under "jdrouter", the one passed
        // here is not registered, and the earlier one receives the init call below.
        if (JDFContainer.getComponent("jdrouter") == null) {
            JDFContainer.registerComponent("jdrouter", component);
        }
        // Runs even when registration above was skipped, so init is forwarded to whichever
        // component is registered.
        if (getRouter() != null) {
            getRouter().init(appContext, iJDFRouterReadyListener);
        }
    }

    /**
     * 获取跳转page时携带的参数
     *
     * @param intent getIntent()
     */
    public static Map<String, Object> getParams(Intent intent) {
        // Returns null rather than an empty map when no router is registered.
        if (getRouter() != null) {
            return getRouter().getParams(intent);
        }
        return null;
    }

    /**
     * 获取Activity返回时的数据
     *
     * @param data 请在onActivityResult() 里面调用
     */
    public static Map<String, Object> getResultMap(Intent data) {
        // Same null fallback as getParams; the Intent passed in is the one received in
        // onActivityResult.
        if (getRouter() != null) {
            return getRouter().getResultMap(data);
        }
        return null;
    }

    /**
     * Activity 结束时的时后调用，返回参数给上一个Page
     */
    public static void setResult(Activity activity, int resultCode, HashMap<String, Object> resultMap) {
        // Without a router nothing is forwarded and the activity's result is left untouched.
        if (getRouter() != null) {
            getRouter().setResult(activity, resultCode, resultMap);
        }
    }

    /**
     * null obj safe 保护
     */
    public static IJDFActivityManager getActivityManager(Activity activity) {
        // Returns null when no router is registered, so the result needs a null check.
        if (getRouter() != null) {
            return getRouter().getActivityManager(activity);
        }
        return null;
    }

    /**
     * null obj safe 保护
     */
    public static IJDFFragmentManager getFragmentManager(Object fragment) {
        // The fragment is typed as Object, so any fragment class is passed through to the router
        // unchanged; the result is null without a router.
        if (getRouter() != null) {
            return getRouter().getFragmentManager(fragment);
        }
        return null;
    }

    /**
     * 告知router参数如何初始化
     */
    public static IJDFRouterSettings initSettings(Application context) {
        if (getRouter() != null) {
            return getRouter().initSettings(context);
        }
        // Unlike the other getters, a missing router is logged as an error before returning null,
        // because initRouter needs these settings.
        JDFLogger.getJDFLogger().e("please register JDRouter");
        return null;
    }

    /**
     * 初始化Settings 和 要加载的map路由表
     */
    public static void initRouter(IJDFRouterSettings jdRouterSettings, HashMap<String, String> routerTables) {
        // The !isInited guard makes repeat calls no-ops: once the router reports itself inited,
        // new settings and route tables are not forwarded.
        if (getRouter() != null && !isInited()) {
            getRouter().initRouter(jdRouterSettings, routerTables);
        }
    }

    /**
     * 初始化Settings 和 要加载的map路由表
     */
    public static void initRouter(IJDFRouterSettings jdRouterSettings,
                                  HashMap<String, String> routerTables,
                                  IJDFRouterReadyListener iJDFRouterReadyListener) {
        // Same guard as the two-argument form; when it skips, the ready listener is never handed
        // to the router by this call.
        if (getRouter() != null && !isInited()) {
            getRouter().initRouter(jdRouterSettings, routerTables, iJDFRouterReadyListener);
        }
    }

    /**
     * 是否初始化过
     */
    public static boolean isInited() {
        // False when no router is registered, and that false also blocks isFlutterEngineInited and
        // initFlutterEngine.
        if (getRouter() != null) {
            return getRouter().isInited();
        }
        return false;
    }

    /**
     * Flutter engine 是否准备好
     */
    public static boolean isReady() {
        if (getRouter() != null) {
            return getRouter().isReady();
        }
        return false;
    }

    /**
     * 是否初始化过Flutter engine
     */
    public static boolean isFlutterEngineInited() {
        // Reports false until the router is inited, whatever the engine state, because isInited is
        // checked first.
        if (getRouter() != null && isInited()) {
            return getRouter().isFlutterEngineInited();
        }
        return false;
    }

    /**
     * 手动触发初始化
     */
    public static void initFlutterEngine() {
        // Skipped silently until the router is inited, so call it after initRouter; the router's
        // boolean result is not passed back.
        if (getRouter() != null && isInited()) {
            getRouter().initFlutterEngine();
        }
    }

    /**
     * 打开外部路由
     *
     * @return 是否成功
     */
    public static boolean openPage(Context context) {
        // Like every openPage overload, returns false both when no router is registered and when
        // the router reports that the open failed.
        if (getRouter() != null) {
            return getRouter().openPage(context);
        }
        return false;
    }

    /**
     * 打开外部路由
     */
    public static boolean openPage(Context context, Map params) {
        if (getRouter() != null) {
            return getRouter().openPage(context, params);
        }
        return false;
    }

    /**
     * 打开外部路由,有回调
     */
    public static boolean openPage(Context context, Map params, int requestCode) {
        if (getRouter() != null) {
            return getRouter().openPage(context, params, requestCode);
        }
        return false;
    }

    /**
     * 打开外部路由
     */
    public static boolean openPage(Context context, String name) {
        if (getRouter() != null) {
            return getRouter().openPage(context, name);
        }
        return false;
    }

    /**
     * 打开外部路由，有回调
     */
    public static boolean openPage(Context context, String name, int requestCode) {
        if (getRouter() != null) {
            return getRouter().openPage(context, name, requestCode);
        }
        return false;
    }

    /**
     * 打开外部路由
     */
    public static boolean openPage(Context context, String name, Map params) {
        if (getRouter() != null) {
            return getRouter().openPage(context, name, params);
        }
        return false;
    }

    /**
     * 打开外部路由，有回调
     */
    public static boolean openPage(Context context, String name, Map params, int requestCode) {
        if (getRouter() != null) {
            return getRouter().openPage(context, name, params, requestCode);
        }
        return false;
    }

    /**
     * 开启路由栈快照时，暂时移除topRoute保存快照信息，快照仅限使用在原生页面后的Flutter单页
     */
    public static void removeFlutterRoute() {
        if (getRouter() != null) {
            getRouter().removeFlutterRoute();
        }
    }

    /**
     * 开启路由栈快照时，暂时移除特定的route以保存快照信息，快照仅限使用在原生页面后的Flutter单页
     */
    public static void removeFlutterRoute(String routeName) {
        if (getRouter() != null) {
            getRouter().removeFlutterRoute(routeName);
        }
    }

    /**
     * 设置后台模式
     *
     * @param flag 参数
     */
    public static void setBackgroundMode(int flag) {
        // The flag is forwarded uninterpreted; its values are defined by the router.
        if (getRouter() != null) {
            getRouter().setBackgroundMode(flag);
        }
    }

    /**
     * @param routeName 路由名称
     * @param clsName   Activity 对应的class
     */
    public static void addNativeRoute(String routeName, Class<? extends Activity> clsName) {
        // With no router registered yet, the mapping is dropped rather than queued, so routes
        // added before init have no effect.
        if (getRouter() != null) {
            getRouter().addNativeRoute(routeName, clsName);
        }
    }

    /**
     * Binds an IJDFRouterPageIntercept instead of an activity class to the route name, and is also
     * dropped when no router is registered.
     */
    public static void addNativeRoute(String routeName, IJDFRouterPageIntercept routePageIntercept) {
        if (getRouter() != null) {
            getRouter().addNativeRoute(routeName, routePageIntercept);
        }
    }

    /**
     * 获取 fragment
     *
     * @param routeName 路由名称
     * @param params    页面参数
     */
    public static Object getFragment(String routeName, Map params) {
        // Returned as Object so this helper needs no fragment type; callers cast it and must
        // expect null when no router is registered.
        if (getRouter() != null) {
            return getRouter().getFragment(routeName, params);
        }
        return null;
    }

    /**
     * 调用JDRouter 通过router name 获取native Activity 不存在就返回null
     *
     * @param routerName router name
     */
    public static Object getActivityByRouteName(String routerName) {
        if (getRouter() != null) {
            return getRouter().getActivityByRouteName(routerName);
        }
        return null;
    }

    /**
     * remote router 服务降级的回调监听
     */
    public static void setDowngradeListener(IJDFRouterDowngradeListener listener) {
        // The listener is forwarded only if a router exists, so setting it before init has no
        // effect.
        if (getRouter() != null) {
            getRouter().setDowngradeListener(listener);
        }
    }

    /**
     * 获取native路由列表
     *
     * @return native路由列表
     */
    public static List<String> getNativeRoutes() {
        // Null, not an empty list, when no router is registered; the Flutter route getters below
        // behave the same.
        if (getRouter() != null) {
            return getRouter().getNativeRoutes();
        }
        return null;
    }

    /**
     * 获取Flutter 首页路由名称
     *
     * @return Flutter 首页路由名称
     */
    public static String getFlutterHomeRoute() {
        if (getRouter() != null) {
            return getRouter().getFlutterHomeRoute();
        }
        return null;
    }

    /**
     * 获取Flutter 默认的启动路由名称
     *
     * @return Flutter 默认启动路由名称
     */
    public static String getFlutterDefaultRoute() {
        if (getRouter() != null) {
            return getRouter().getFlutterDefaultRoute();
        }
        return null;
    }

    /**
     * 获取web container 的路由名称
     *
     * @return web container 的路由名称
     */
    public static String getFlutterWebRoute() {
        if (getRouter() != null) {
            return getRouter().getFlutterWebRoute();
        }
        return null;
    }

    /**
     * 获取Flutter 的路由列表
     *
     * @return Flutter 的路由列表
     */
    public static List<String> getFlutterNormalRoutes() {
        if (getRouter() != null) {
            return getRouter().getFlutterNormalRoutes();
        }
        return null;
    }

    /**
     * 开启路由栈快照，这会缓存展示当前page之前route的截图
     * 仅限使用在原生页面后的Flutter单页
     */
    public static void enableSnapshot() {
        if (getRouter() != null) {
            getRouter().enableSnapshot();
        }
    }

    /**
     * 关闭路由栈快照
     * 仅限使用在原生页面后的Flutter单页
     */
    public static void disableSnapshot() {
        if (getRouter() != null) {
            getRouter().disableSnapshot();
        }
    }

    /**
     * 获取页面截图
     * 仅限使用在原生页面后的Flutter单页
     *
     * @return Drawable
     */
    public static Drawable snapshot() {
        if (getRouter() != null) {
            return getRouter().snapshot();
        }
        return null;
    }

    /**
     * 获取SDK设置
     */
    public static IJDFRouterSettings getSettings() {
        if (getRouter() != null) {
            return getRouter().getSettings();
        }
        return null;
    }

    /**
     * 获取Flutter engine
     */
    public static FlutterEngine getFlutterEngine() {
        if (getRouter() != null) {
            return getRouter().getFlutterEngine();
        }
        return null;
    }

    /**
     * bind JDFRouterInterceptor for a route
     */
    public static void bindJDFRouterInterceptor(String route,
                                                IJDFRouterInterceptor... interceptor) {
        // The varargs array is passed on as is, so calling with no interceptors hands the router
        // an empty array.
        if (getRouter() != null) {
            getRouter().bindJDFRouterInterceptor(route, interceptor);
        }
    }

    /**
     * JDFRouter降级路由器
     */
    public static boolean matchDowngrade(JDFRouterParam param, DowngradeInterceptor.CallBack callBack) {
        // Returns false when no router is registered, and in that case this helper never invokes
        // callBack.
        if (getRouter() != null) {
            return getRouter().matchDowngrade(param, callBack);
        }
        return false;
    }

    /**
     * 序列map
     */
    public static class SerializableMap implements Serializable {
        /**
         * Serializing the wrapper succeeds only if the map implementation and all of its values
         * are Serializable, since Map itself isn't.
         */
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        /**
         * Stores the reference as given, so later changes to the map show through the wrapper.
         */
        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }

}
