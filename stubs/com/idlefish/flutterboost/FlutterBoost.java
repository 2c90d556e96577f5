/* Stand-in for flutter_boost: one shared engine for all Flutter containers, started on request (the
 * containers ask when their platform says FLUTTER_ACTIVITY_CREATED), and a container manager that
 * tracks each container's lifecycle. Dart's "openPage" on the "flutter_boost" channel goes to the
 * container manager. */
package com.idlefish.flutterboost;

import com.idlefish.flutterboost.containers.FlutterViewContainerManager;
import com.idlefish.flutterboost.interfaces.IContainerManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private final FlutterViewContainerManager manager = new FlutterViewContainerManager();
    private Platform platform;
    private FlutterEngine engine;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void init(Platform platform) {
        this.platform = platform;
    }

    public Platform platform() {
        return platform;
    }

    public IContainerManager containerManager() {
        return manager;
    }

    public void doInitialFlutter() {
        if (engine == null) {
            engine = new FlutterEngine(platform.getApplication());
            new MethodChannel(engine.getDartExecutor(), "flutter_boost").setMethodCallHandler((call, result) -> {
                if ("openPage".equals(call.method) && call.arguments instanceof Map) {
                    Map<String, Object> args = (Map<String, Object>) call.arguments;
                    manager.openContainer((String) args.get("url"), (Map<String, Object>) args.get("urlParams"),
                            (Map<String, Object>) args.get("exts"), result);
                } else {
                    result.notImplemented();
                }
            });
        }
    }

    public FlutterEngine engineProvider() {
        return engine;
    }

    public static class ConfigBuilder {
        public static final int FLUTTER_ACTIVITY_CREATED = 2;
    }
}
