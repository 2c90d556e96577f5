/*
 * Static registry that holds named components and the context they are initialised with.
 * initContainer stores a weak reference to the context and runs the lifecycle's onRegister.
 * registerComponent stores a component and immediately calls its init with that context, so
 * initContainer must run first. Helpers fetch components by name with getComponent, and
 * unRegisterComponent empties everything so the container can be initialised again.
 */
package com.belneza.jdf_container_plugin.container;

import android.content.Context;

import com.belneza.jdf_container_plugin.assistant.JDFLogger;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class JDFContainer implements IJDFContainer {

    private static ConcurrentHashMap<String, IJDFComponent> components = new ConcurrentHashMap<>();
    /**
     * The context is held weakly, so it can be collected, after which getApplicationContext and
     * component init may receive null.
     */
    private static WeakReference<Context> contextRef;
    private static boolean initialized = false;

    /**
     * init components
     */
    @Deprecated
    public static void initFlutterComponent(Context context, IJDFContainerLifeCycle containerLifeCycle) {
        if (context == null) {
            JDFLogger.getJDFLogger().e("context is necessary otherwise some funtions will not be available");
            return;
        }
        // Unlike initContainer, this does not check initialized, so a second call replaces the
        // context and runs onRegister again.
        contextRef = new WeakReference<>(context);
        if (containerLifeCycle != null) {
            containerLifeCycle.onRegister();
        } else {
            JDFLogger.getJDFLogger().e("IJDFContainerLifeCycle is Not Implemented");
        }
        initialized = true;
    }

    /**
     * init components
     */
    public static void initContainer(Context context, IJDFContainerLifeCycle containerLifeCycle) {
        if (context == null) {
            JDFLogger.getJDFLogger().e("context is necessary otherwise some funtions will not be available");
            return;
        }
        // Later calls are ignored until unRegisterComponent resets the flag, so the first context
        // and lifecycle stay in effect.
        if (initialized) {
            JDFLogger.getJDFLogger().i("JDFContainer is already inited");
            return;
        }
        // The context is set before onRegister runs, so registerComponent calls made from inside
        // onRegister pass their context check.
        contextRef = new WeakReference<>(context);
        if (containerLifeCycle != null) {
            containerLifeCycle.onRegister();
        } else {
            JDFLogger.getJDFLogger().e("IJDFContainerLifeCycle is Not Implemented");
        }

        initialized = true;
    }

    /**
     * 创建和注册组件
     */
    public static void registerComponent(String componentName, IJDFComponent component) {
        if (contextRef == null) {
            JDFLogger.getJDFLogger().e("please initContainer and context first");
            return;
        }

        if (component == null) {
            JDFLogger.getJDFLogger().e("component" + componentName + "requires not null");
            return;
        }
        // The component is stored before its init runs, and a second registration under the same
        // name replaces the first component.
        components.put(componentName, component);

        // 注入application
        if (contextRef != null) {
            component.init(contextRef.get());
        } else {
            JDFLogger.getJDFLogger().e("please init context first");
        }
    }

    /**
     * get application
     */
    public static Context getApplicationContext() {
        if (contextRef != null)
            return contextRef.get();
        return null;
    }

    /**
     * unregister components
     */
    public static void unRegisterComponent() {
        // Components are dropped without any teardown call; initContainer works again afterwards
        // because initialized is false.
        contextRef = null;
        components.clear();
        initialized = false;
    }

    /**
     * 根据标识组件
     */
    public static IJDFComponent getComponent(String componentName) {
        IJDFComponent iJDFComponent = components.get(componentName);
        if (iJDFComponent != null) {
            return iJDFComponent;
        }
        JDFLogger.getJDFLogger().e("please register component " + componentName + " first ");
        return null;
    }

    /** The names the components are registered under. */
    public static Set<String> getComponentNames() {
        // This is a live view of the map's keys, so later registrations and unRegisterComponent
        // show through it.
        return components.keySet();
    }

    /**
     * 容器是否已经初始化
     */
    public static boolean isInited() {
        return initialized;
    }

}
