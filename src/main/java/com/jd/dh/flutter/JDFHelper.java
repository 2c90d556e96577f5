/*
 * Sets up the app's Flutter side in steps: initContainer registers the app's native components
 * with the container and starts the router on the application context; getRouterSettings builds
 * the router settings once; and initRouter hands those settings, with a route table, to the
 * router. There is one static instance, and every caller shares the settings it caches.
 */
package com.jd.dh.flutter;

import android.app.Application;
import android.content.Context;

import com.belneza.jdf_container_plugin.assistant.JDFLogger;
import com.belneza.jdf_container_plugin.components.router.api.JDFRouterHelper;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFRouterSettings;
import com.belneza.jdf_container_plugin.components.sharedpreferences.impl.JDFSpModule;
import com.belneza.jdf_container_plugin.container.JDFContainer;
import com.belneza.jdf_router_plugin.container.JDFRouterModule;
import com.jd.dh.flutter.flutter.JDFFlutterFragment;
import com.jd.dh.flutter.flutter.JDFlutterMainActivity;
import com.jd.dh.flutter.flutter.bridge.CustomCrashModule;
import com.jd.dh.flutter.flutter.bridge.CustomMtaModule;
import com.jd.dh.flutter.flutter.bridge.CustomNetworkModule;
import com.jd.dh.flutter.flutter.bridge.CustomShareModule;
import com.jd.dh.flutter.flutter.bridge.CustomToastModule;

import java.util.HashMap;

/**
 * The app's Flutter set-up: the container with the app's components, and the router with its
 * settings. Every call may be repeated.
 */
public class JDFHelper {
    /**
     * Registration names that other code can use to find these three components; the other
     * components are registered under inline names.
     */
    public static final String COMPONENT_NETWORK = "jdnetwork";
    public static final String COMPONENT_MTA = "jdmta";
    public static final String COMPONENT_CRASH = "jdcrash";
    public static JDFLogger logger = JDFLogger.getLogger("JDFHelper");
    private static final JDFHelper INSTANCE = new JDFHelper();
    private IJDFRouterSettings routerSettings;

    public static JDFHelper getInstance() {
        return INSTANCE;
    }

    public void initContainer(Context context) {
        // Only the application context is passed on, so the container and router hold no activity.
        Context appContext = context.getApplicationContext();
        // Registration runs inside the callback given to the container, so the container decides
        // when it happens.
        JDFContainer.initContainer(appContext, () -> {
            JDFContainer.registerComponent("jdfsp", new JDFSpModule());
            JDFContainer.registerComponent("jdtoast", new CustomToastModule());
            JDFContainer.registerComponent("belneza", new CustomShareModule());
            JDFContainer.registerComponent(COMPONENT_NETWORK, new CustomNetworkModule());
            JDFContainer.registerComponent(COMPONENT_MTA, new CustomMtaModule());
            JDFContainer.registerComponent(COMPONENT_CRASH, new CustomCrashModule());
        });
        JDFRouterHelper.init(appContext, JDFRouterModule.getInstance());
    }

    /** The app's router settings: its Flutter activity and fragment, home route "/" (Flutter's root). */
    public IJDFRouterSettings getRouterSettings() {
        // Built on the first call and cached; later calls return the same object with the same
        // settings.
        if (routerSettings == null) {
            // The cast needs the container's context to be an Application; initContainer gives the
            // container the application context.
            routerSettings = JDFRouterHelper.initSettings((Application) JDFContainer.getApplicationContext());
            routerSettings.setFlutterHomeRoute("/")
                    .setCustomFlutterActivity(JDFlutterMainActivity.class)
                    .setCustomFlutterFragment(JDFFlutterFragment.class);
        }
        return routerSettings;
    }

    public void initRouter(IJDFRouterSettings settings, HashMap<String, String> routerTables) {
        JDFRouterHelper.initRouter(settings, routerTables);
    }
}
