/*
 * Keeps channel handlers by module name and binds each to a method channel on the engine's
 * messenger. Binding happens at once when a handler registers after the engine is attached, or
 * later through bindAll. Incoming calls reach the handler with their arguments as a map and answer
 * through a forwarding result; calls to Flutter go out through callFlutterMethod.
 */
package com.belneza.jdf_container_plugin.components.channel.api;

import com.belneza.jdf_container_plugin.JdfContainerPluginImpl;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFChannelHandler;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFMessageResult;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Method channels between Flutter and native: each handler listens on the channel named by its
 * module name; native calls Flutter on a named channel.
 */
public class JDFChannelHelper {
    /**
     * Static and unsynchronised; kept so that bindAll can bind handlers registered before any
     * engine existed.
     */
    private static final Map<String, IJDFChannelHandler> handlers = new HashMap<>();

    /** A handler registered again under the same module name replaces the earlier one. */
    public static void registerMethodChannel(IJDFChannelHandler handler) {
        handlers.put(handler.getModuleName(), handler);
        bind(handler);
    }

    /** Binds every registered handler to the engine's messenger, once the engine is attached. */
    public static void bindAll() {
        for (IJDFChannelHandler handler : handlers.values()) {
            bind(handler);
        }
    }

    private static void bind(final IJDFChannelHandler handler) {
        BinaryMessenger messenger = JdfContainerPluginImpl.getMessenger();
        if (messenger == null) {
            // No engine yet, so the handler waits in the map until bindAll.
            return;
        }
        final String module = handler.getModuleName();
        new MethodChannel(messenger, module).setMethodCallHandler((call, result) -> {
            // Non-map arguments, null included, reach the handler as an empty map.
            Map<String, Object> args = call.arguments instanceof Map ? (Map<String, Object>) call.arguments
                    : new HashMap<String, Object>();
            handler.onChannel(module, call.method, args, new IJDFMessageResult<Map>() {
                @Override
                public void success(Map map) {
                    // The map goes to the channel codec unchanged, so its values must be types the
                    // codec can encode.
                    result.success(map);
                }

                @Override
                public void error(String code, String message, Object details) {
                    result.error(code, message, details);
                }

                @Override
                public void notImplemented() {
                    result.notImplemented();
                }
            });
        });
    }

    /** Calls a Flutter method; without an engine the answer is notImplemented. */
    public static void callFlutterMethod(String channel, String method, Map<String, Object> args,
                                         final IJDFMessageResult<Map> result) {
        BinaryMessenger messenger = JdfContainerPluginImpl.getMessenger();
        if (messenger == null) {
            // result may be null throughout; every answer is then dropped.
            if (result != null) {
                result.notImplemented();
            }
            return;
        }
        // A new channel object per call is enough, since the messenger routes by name and nothing
        // is kept between calls.
        new MethodChannel(messenger, channel).invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object o) {
                if (result != null) {
                    // Any non-map reply reaches the caller as null, e.g. a Dart method returning
                    // the string "ok" gives success(null).
                    result.success(o instanceof Map ? (Map) o : null);
                }
            }

            @Override
            public void error(String code, String message, Object details) {
                if (result != null) {
                    result.error(code, message, details);
                }
            }

            @Override
            public void notImplemented() {
                if (result != null) {
                    result.notImplemented();
                }
            }
        });
    }
}
