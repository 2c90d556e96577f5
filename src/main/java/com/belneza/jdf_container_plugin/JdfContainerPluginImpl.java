/*
 * Bridges Dart calls to native container components by reflection. On engine attach it stores the
 * messenger and application context in static fields, binds the registered channel handlers, then
 * opens one method channel per component name. A call on such a channel picks the like-named
 * method of an interface the component implements and fills its parameters by name with
 * Gson-converted arguments. It answers from the return value or, when a callback parameter exists,
 * from the call's Answer object; successes reach Dart as plain JSON values.
 */
package com.belneza.jdf_container_plugin;

import android.content.Context;

import com.belneza.jdf_container_plugin.components.channel.api.JDFChannelHelper;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFMessageResult;
import com.belneza.jdf_container_plugin.components.network.internal.NetCallBack;
import com.belneza.jdf_container_plugin.components.network.internal.Request;
import com.belneza.jdf_container_plugin.container.IJDFComponent;
import com.belneza.jdf_container_plugin.container.JDFContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;

/**
 * The container plug-in on the Flutter engine: attached when the engine starts, it binds the
 * registered channel handlers to the engine's messenger, and each registered component to a channel
 * of its name.
 */
public class JdfContainerPluginImpl {
    /**
     * LONG_OR_DOUBLE makes numbers read into Object come back as Long when integral and Double
     * otherwise, so an int 5 returned by a component reaches Dart as 5, not the 5.0 of Gson's
     * default policy.
     */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static Context applicationContext;
    private static BinaryMessenger messenger;

    public static void onAttachedToEngine(Context context, BinaryMessenger binaryMessenger) {
        applicationContext = context.getApplicationContext();
        messenger = binaryMessenger;
        // Runs after messenger is set, because bind reads it through getMessenger; handlers
        // registered before the engine attached get bound only here.
        JDFChannelHelper.bindAll();
        for (String name : JDFContainer.getComponentNames()) {
            // Components are bound after the handlers, so a component whose name equals a
            // handler's module name takes over that channel, since a messenger keeps one handler
            // per channel name.
            new MethodChannel(messenger, name).setMethodCallHandler((call, result) -> callComponent(name, call, result));
        }
    }

    /**
     * Dart calls the method of the component's protocol that call.method names, each argument by
     * its parameter's name (a Request takes all the arguments). A callback parameter answers, else
     * the return value does, both as plain JSON values (maps, lists, strings, numbers, booleans).
     */
    private static void callComponent(String name, MethodCall call, MethodChannel.Result result) {
        Object component = JDFContainer.getComponent(name);
        // Non-map arguments, null included, count as no arguments, so only parameters served by
        // Request or the callback can then be filled.
        Map<String, Object> args = call.arguments instanceof Map ? (Map<String, Object>) call.arguments : new HashMap<>();
        Answer answer = new Answer(result);
        // Only interfaces the component's class declares directly are searched, and IJDFComponent
        // is skipped so Dart cannot call init. The first method named call.method ends the search;
        // getMethods has no fixed order, so overloads of one name are not told apart.
        for (Class<?> protocol : component.getClass().getInterfaces()) {
            for (Method method : protocol.getMethods()) {
                if (protocol == IJDFComponent.class || !method.getName().equals(call.method)) {
                    continue;
                }
                Parameter[] parameters = method.getParameters();
                Object[] values = new Object[parameters.length];
                boolean callback = false;
                for (int i = 0; i < parameters.length; i++) {
                    Class<?> type = parameters[i].getType();
                    // Parameter.getName yields source names only for classes compiled with
                    // -parameters; otherwise the keys Dart must send are arg0, arg1 and so on.
                    Object arg = args.get(parameters[i].getName());
                    if (type == Request.class) {
                        values[i] = new Request(args);
                    } else if (type.isInstance(answer)) {
                        values[i] = answer;
                        callback = true;
                    } else if (!args.containsKey(parameters[i].getName())) {
                        result.error("missing_argument", name + "." + call.method + " needs " + parameters[i].getName(), null);
                        return;
                    } else {
                        // Values already of the parameter's object type pass as they are; others
                        // take a JSON round trip, e.g. a Dart list sent to a Set<String> parameter
                        // becomes a set, and an Integer for a long parameter becomes a Long.
                        values[i] = !type.isPrimitive() && type.isInstance(arg) ? arg
                                : GSON.fromJson(GSON.toJsonTree(arg), parameters[i].getParameterizedType());
                    }
                }
                try {
                    Object value = method.invoke(component, values);
                    if (!callback) {
                        // Void methods return null, so Dart receives null.
                        answer.success(value);
                    }
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // InvocationTargetException carries the component's own exception as its
                    // cause, so Dart sees that exception's toString; argument mismatches raised by
                    // invoke have no cause and report themselves.
                    result.error("error", String.valueOf(e.getCause() != null ? e.getCause() : e), null);
                }
                return;
            }
        }
        result.notImplemented();
    }

    /** A component's callback, answering Dart's call. */
    private static class Answer implements NetCallBack, IJDFMessageResult<Object> {
        private final MethodChannel.Result result;

        Answer(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void onSuccess(Object response) {
            success(response);
        }

        @Override
        public void onError(String message) {
            result.error("error", message, null);
        }

        @Override
        public void success(Object value) {
            // Writing to JSON and reading back as Object turns any value into maps, lists,
            // strings, Long, Double and booleans that the channel codec accepts.
            result.success(GSON.fromJson(GSON.toJson(value), Object.class));
        }

        @Override
        public void error(String code, String message, Object details) {
            result.error(code, message, details);
        }

        @Override
        public void notImplemented() {
            result.notImplemented();
        }
    }

    public static Context getApplicationContext() {
        // Before the engine attaches, this falls back to the container's own context.
        return applicationContext != null ? applicationContext : JDFContainer.getApplicationContext();
    }

    public static BinaryMessenger getMessenger() {
        // Null until onAttachedToEngine; JDFChannelHelper treats null as no engine.
        return messenger;
    }
}
