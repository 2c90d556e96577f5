/*
 * Holds router configuration for Flutter and native pages: routes, default and custom container
 * classes, interceptors, a downgrade map, and splash and snapshot timing. Setters return this so
 * calls can chain. Getters return the stored value as is, except for fallbacks on the custom
 * activity, the custom fragment and the home route. Setting the native activity map or the page
 * intercept map also tells the JDFRouter singleton to update its native routes, so those two
 * setters reach the router as a side effect.
 */
package com.belneza.jdf_router_plugin.container;

import android.app.Activity;
import android.app.Application;

import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterInterceptor;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterOpenIntercept;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterPageIntercept;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterSettings;
import com.belneza.jdf_container_plugin.components.router.internal.JDFRouterConfigure;
import com.belneza.jdf_router_plugin.JDFRouter;
import com.belneza.jdf_router_plugin.viewcontroller.JDFlutterActivity;
import com.belneza.jdf_router_plugin.viewcontroller.JDFlutterFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JDFRouterSettings implements IJDFRouterSettings {

    /**
     * Set only by the constructor and returned by getApplication.
     */
    private Application application;

    private Class<? extends Activity> customFlutterActivity;

    private Class customFlutterFragment;

    private boolean splashShowOnce = false;

    /**
     * Defaults to 500 until setSplashShowTime replaces it; snapshotShowTime starts at the same
     * value.
     */
    private long splashShowTime = 500;

    // flutter 首页
    private String flutterHomeRoute ;

    // 外链flutter页面
    private String flutterWebviewRoute ;

    // 默认flutter页面
    private String flutterDefaultRoute ;

    // 其他flutter页面
    private List<String> flutterNormalRoutes;

    // 默认的Activity
    private Class nativeDefaultActivityClass;

    // native页面
    private Map<String,Class> nativeActivityClassMap;

    /**
     * Null until setPageInterceptMap is called; this is a different map from pageIntercept, which
     * bindPageInterceptor fills.
     */
    private Map<String,IJDFRouterPageIntercept> pageInterceptMap;

    /**
     * Null until setAllInterceptList is called, and getAllInterceptList returns it as is.
     */
    private List<IJDFRouterOpenIntercept> allInterceptList;

    // 开启快照
    private boolean snapshotEnable = false ;

    // 只显示一次
    private boolean snapshotShowOnce = false;

    // 快照停留显示时间
    private long snapshotShowTime = 500;

    /**
     * Keyed by page URI; unlike the route and class maps above, it starts empty rather than null.
     */
    private Map<String, JDFRouterConfigure> pageIntercept = new HashMap<>();

    /**
     * Starts empty and only grows, because setDowngradeMap merges into it instead of replacing it.
     */
    private Map<String,String> downgradeMap = new HashMap<>();

    /**
     * Starts empty, but setRoutesMap swaps in the caller's own map, so later additions, such as
     * the merge in JDFRouterModule.initRouter, write into that caller's map.
     */
    private Map<String,Object> routesMap = new HashMap<>();


    public JDFRouterSettings(Application application){
        this.application = application;
    }

    /**
     * Builds one JDFRouterConfigure holding the URI and the interceptor array as given; binding
     * the same URI again replaces the earlier entry, so two calls for one URI leave only the
     * second call's interceptors.
     */
    public JDFRouterSettings bindPageInterceptor(String pageUri, IJDFRouterInterceptor... interceptors){
        JDFRouterConfigure configure = new JDFRouterConfigure();
        configure.url = pageUri;
        configure.interceptors = interceptors;
        pageIntercept.put(pageUri,configure);
        return this;
    }

    @Override
    public List<IJDFRouterOpenIntercept> getAllInterceptList() {
        return allInterceptList;
    }

    @Override
    public Application getApplication() {
        return this.application;
    }

    @Override
    public Class<? extends Activity> getCustomFlutterActivity() {
        // Falls back to JDFlutterActivity when no custom class was set or when null was set.
        return customFlutterActivity != null ? customFlutterActivity : JDFlutterActivity.class;
    }

    @Override
    public Class getCustomFlutterFragment() {
        // Same fallback rule, with JDFlutterFragment as the default.
        return customFlutterFragment != null ? customFlutterFragment : JDFlutterFragment.class;
    }

    @Override
    public Map<String, String> getDowngradeMap() {
        return downgradeMap;
    }

    @Override
    public String getFlutterDefaultRoute() {
        return flutterDefaultRoute;
    }

    @Override
    public String getFlutterHomeRoute() {
        // A missing home route reads as an empty string, unlike the webview and default routes,
        // which return null when unset.
        return flutterHomeRoute == null ? "" : flutterHomeRoute;
    }

    @Override
    public List<String> getFlutterNormalRoutes() {
        return flutterNormalRoutes;
    }

    @Override
    public String getFlutterWebviewRoute() {
        return flutterWebviewRoute;
    }

    @Override
    public Map<String, Class> getNativeActivityClassMap() {
        return nativeActivityClassMap;
    }

    @Override
    public Class getNativeDefaultActivityClass() {
        return nativeDefaultActivityClass;
    }

    public Map<String, JDFRouterConfigure> getPageIntercept() {
        return pageIntercept;
    }

    @Override
    public Map<String, IJDFRouterPageIntercept> getPageInterceptMap() {
        return pageInterceptMap;
    }

    public Map<String, Object> getRoutesMap() {
        return routesMap;
    }

    @Override
    public long getSnapshotShowTime() {
        return snapshotShowTime;
    }

    @Override
    public long getSplashShowTime() {
        return splashShowTime;
    }

    @Override
    public boolean isSnapshotEnable() {
        return snapshotEnable;
    }

    @Override
    public boolean isSnapshotShowOnce() {
        return snapshotShowOnce;
    }

    @Override
    public IJDFRouterSettings setDowngradeMap(Map<String, String> downgradeMap) {
        // Merges rather than replaces: existing keys the argument lacks stay, matching keys take
        // the new value, and a null argument throws NullPointerException.
        this.downgradeMap.putAll(downgradeMap);
        return this;
    }

    public void setRoutesMap(Map<String, Object> pageRoutes) {
        this.routesMap = pageRoutes;
    }

    @Override
    public boolean splashShowOnce() {
        return splashShowOnce;
    }

    @Override
    public String toString() {
        // Leaves out the intercept maps, the intercept list, the downgrade map and the routes map,
        // so those never appear in this text.
        return "JDFRouterSettings{" +
                "application=" + application +
                ", customFlutterActivity=" + customFlutterActivity +
                ", customFlutterFragment=" + customFlutterFragment +
                ", splashShowOnce=" + splashShowOnce +
                ", splashShowTime=" + splashShowTime +
                ", flutterHomeRoute='" + flutterHomeRoute + '\'' +
                ", flutterWebviewRoute='" + flutterWebviewRoute + '\'' +
                ", flutterDefaultRoute='" + flutterDefaultRoute + '\'' +
                ", flutterOtherRouteList=" + flutterNormalRoutes +
                ", nativeDefaultActivityClass=" + nativeDefaultActivityClass +
                ", nativeActivityClassMap=" + nativeActivityClassMap +
                ", snapshotEnable=" + snapshotEnable +
                ", snapshotShowOnce=" + snapshotShowOnce +
                ", snapshotShowTime=" + snapshotShowTime +
                '}';
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    @Override
    public JDFRouterSettings setAllInterceptList(List<IJDFRouterOpenIntercept> allInterceptList) {
        this.allInterceptList = allInterceptList;
        return this;
    }

    /**
     * 定制自己的Activity
     */
    @Override
    public JDFRouterSettings setCustomFlutterActivity(Class<? extends Activity> customFlutterActivity) {
        this.customFlutterActivity = customFlutterActivity;
        return this;
    }

    @Override
    public JDFRouterSettings setCustomFlutterFragment(Class flutterFragmentClass) {
        this.customFlutterFragment = flutterFragmentClass;
        return this;
    }

    @Override
    public JDFRouterSettings setFlutterDefaultRoute(String flutterDefaultRoute) {
        this.flutterDefaultRoute = flutterDefaultRoute;
        return this;
    }

    @Override
    public JDFRouterSettings setFlutterHomeRoute(String flutterHomeRoute) {
        this.flutterHomeRoute = flutterHomeRoute;
        return this;
    }

    @Override
    public JDFRouterSettings setFlutterNormalRoutes(List<String> flutterOtherRoutes) {
        // Stores the caller's list reference, so later edits to that list show through
        // getFlutterNormalRoutes.
        this.flutterNormalRoutes = flutterOtherRoutes;
        return this;
    }

    @Override
    public JDFRouterSettings setFlutterWebviewRoute(String flutterWebviewRoute) {
        this.flutterWebviewRoute = flutterWebviewRoute;
        return this;
    }

    @Override
    public JDFRouterSettings setNativeActivityClassMap(Map<String, Class> nativeActivityClassMap) {
        // The map is stored before updateNativeRoute runs, so the router update comes after the
        // new map is in place.
        this.nativeActivityClassMap = nativeActivityClassMap;
        JDFRouter.getInstance().updateNativeRoute();
        return this;
    }


    @Override
    public JDFRouterSettings setNativeDefaultActivityClass(Class nativeDefaultActivityClass) {
        this.nativeDefaultActivityClass = nativeDefaultActivityClass;
        return this;
    }

    @Override
    public JDFRouterSettings setPageInterceptMap(Map<String, IJDFRouterPageIntercept> pageInterceptMap) {
        // Same order as setNativeActivityClassMap: store the map first, then ask the router to
        // update its native routes.
        this.pageInterceptMap = pageInterceptMap;
        JDFRouter.getInstance().updateNativeRoute();
        return this;
    }

    @Override
    public JDFRouterSettings setSnapshotEnable(boolean snapshotEnable) {
        this.snapshotEnable = snapshotEnable;
        return this;
    }

    @Override
    public JDFRouterSettings setSnapshotShowOnce(boolean snapshotShowOnce) {
        this.snapshotShowOnce = snapshotShowOnce;
        return this;
    }

    @Override
    public JDFRouterSettings setSnapshotShowTime(long snapshotShowTime) {
        this.snapshotShowTime = snapshotShowTime;
        return this;
    }

    @Override
    public JDFRouterSettings setSplashShowOnce(boolean splashShowOnce) {
        this.splashShowOnce = splashShowOnce;
        return this;
    }

    @Override
    public JDFRouterSettings setSplashShowTime(long splashShowTime) {
        this.splashShowTime = splashShowTime;
        return this;
    }
}
