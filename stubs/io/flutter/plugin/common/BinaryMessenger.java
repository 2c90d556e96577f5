/* Stand-in for the messenger between the Flutter engine and Dart. There is no Dart VM: the "Dart
 * side" is whoever calls invokeFromDart (a call into the app's handlers) or sets a Dart handler (that
 * receives the app's calls). A channel with no handler on the other side answers notImplemented. */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    void setNativeHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            nativeHandlers.remove(channel);
        } else {
            nativeHandlers.put(channel, handler);
        }
    }

    void sendToDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    /** The Dart side listens on a channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** The Dart side calls a method on a channel; the app's handler answers through result. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        deliver(nativeHandlers.get(channel), new MethodCall(method, arguments), result);
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        MethodChannel.Result reply = result != null ? result : new MethodChannel.Result() {
            public void success(Object o) {
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        };
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }
}
