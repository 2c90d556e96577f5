package com.belneza.jdf_container_plugin.components.router.protocol;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.belneza.jdf_container_plugin.components.router.internal.DowngradeInterceptor;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFActivityManager;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFFragmentManager;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterDowngradeListener;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterInterceptor;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterPageIntercept;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterReadyListener;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterSettings;
import com.belneza.jdf_container_plugin.components.router.internal.JDFRouterParam;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路由模块协议文件
 */
public interface IJDFRouter {

    /**
     * 初始化JDRouter模块
     */
    void init(final Context context, IJDFRouterReadyListener iJDFRouterReadyListener);

    /**
     * 获取跳转page时携带的参数
     *
     * @param intent getIntent()
     */
    Map<String, Object> getParams(Intent intent);

    /**
     * 获取Activity返回时的数据
     *
     * @param data 请在onActivityResult() 里面调用
     */
    Map<String, Object> getResultMap(Intent data);

    /**
     * Activity 结束时的时后调用，返回参数给上一个Page
     */
    void setResult(Activity activity, int resultCode, HashMap<String, Object> resultMap);

    /**
     * No doc here: the helper returns null for this when no router is registered, so
     * implementations see calls only after registration.
     */
    IJDFActivityManager getActivityManager(Activity activity);

    /**
     * Typed as Object so the contract is not tied to one fragment class. Implementations are left
     * to check the runtime type.
     */
    IJDFFragmentManager getFragmentManager(Object fragment);

    /**
     * 告知router参数如何初始化
     */
    IJDFRouterSettings initSettings(Application context);

    /**
     * 初始化Settings 和 要加载的map路由表
     */
    void initRouter(IJDFRouterSettings jdRouterSettings, HashMap<String, String> routerTables);

    /**
     * 初始化Settings 和 要加载的map路由表
     */
    void initRouter(IJDFRouterSettings jdRouterSettings, HashMap<String, String> routerTables, final IJDFRouterReadyListener iJDFRouterReadyListener);

    /**
     * 是否初始化过
     */
    boolean isInited();

    /**
     * Flutter engine 是否准备好
     */
    boolean isReady();

    /**
     * 是否初始化过Flutter engine
     */
    boolean isFlutterEngineInited();

    /**
     * 手动触发初始化
     */
    boolean initFlutterEngine();

    /**
     * 打开外部路由
     *
     * @return 是否成功
     */
    boolean openPage(Context context);

    /**
     * 打开外部路由
     */
    boolean openPage(Context context, Map params);

    /**
     * 打开外部路由,有回调
     */
    boolean openPage(Context context, Map params, int requestCode);

    /**
     * 打开外部路由
     */
    boolean openPage(Context context, String name);

    /**
     * 打开外部路由，有回调
     */
    boolean openPage(Context context, String name, int requestCode);

    /**
     * 打开外部路由
     */
    boolean openPage(Context context, String name, Map params);

    /**
     * 打开外部路由，有回调
     */
    boolean openPage(Context context, String name, Map params, int requestCode);

    /**
     * 开启路由栈快照时，暂时移除topRoute保存快照信息，快照仅限使用在原生页面后的Flutter单页
     */
    void removeFlutterRoute();

    /**
     * 开启路由栈快照时，暂时移除特定的route以保存快照信息，快照仅限使用在原生页面后的Flutter单页
     */
    void removeFlutterRoute(String routeName);

    /**
     * 设置后台模式
     *
     * @param flag 参数
     */
    void setBackgroundMode(int flag);

    /**
     * @param routeName 路由名称
     * @param clsName   Activity 对应的class
     */
    void addNativeRoute(String routeName, Class<? extends Activity> clsName);

    /**
     * Routes the name to an intercept object rather than an Activity class. The helper forwards
     * both arguments unchanged.
     */
    void addNativeRoute(String routeName, IJDFRouterPageIntercept interceptor);

    /**
     * 获取 fragment
     *
     * @param routeName 路由名称
     * @param params    页面参数
     */
    Object getFragment(String routeName, Map params);

    /**
     * 调用JDRouter 通过router name 获取native Activity 不存在就返回null
     *
     * @param routerName router name
     */
    Object getActivityByRouteName(String routerName);

    /**
     * remote router 服务降级的回调监听
     */
    void setDowngradeListener(IJDFRouterDowngradeListener listener);

    /**
     * 获取native路由列表
     *
     * @return native路由列表
     */
    List<String> getNativeRoutes();

    /**
     * 获取Flutter 首页路由名称
     *
     * @return Flutter 首页路由名称
     */
    String getFlutterHomeRoute();

    /**
     * 获取Flutter 默认的启动路由名称
     *
     * @return Flutter 默认启动路由名称
     */
    String getFlutterDefaultRoute();

    /**
     * 获取web container 的路由名称
     *
     * @return web container 的路由名称
     */
    String getFlutterWebRoute();

    /**
     * 获取Flutter 的路由列表
     *
     * @return Flutter 的路由列表
     */
    List<String> getFlutterNormalRoutes();

    /**
     * 开启路由栈快照，这会缓存展示当前page之前route的截图
     * 仅限使用在原生页面后的Flutter单页
     */
    void enableSnapshot();

    /**
     * 关闭路由栈快照
     * 仅限使用在原生页面后的Flutter单页
     */
    void disableSnapshot();

    /**
     * 获取页面截图
     * 仅限使用在原生页面后的Flutter单页
     *
     * @return Drawable
     */
    Drawable snapshot();

    /**
     * 获取SDK设置
     */
    IJDFRouterSettings getSettings();

    /**
     * 获取Flutter engine
     */
    FlutterEngine getFlutterEngine();

    /**
     * bind JDFRouterInterceptor for a route
     */
    void bindJDFRouterInterceptor(String route, IJDFRouterInterceptor... interceptor);

    /**
     * Returns whether a downgrade rule matched param, with callBack receiving the outcome. The
     * helper turns a missing router into false, so false from it can also mean no router.
     */
    boolean matchDowngrade(JDFRouterParam param, DowngradeInterceptor.CallBack callBack);
}
