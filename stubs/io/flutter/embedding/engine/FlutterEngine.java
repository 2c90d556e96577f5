/* Stand-in for the Flutter engine (no Dart VM here): holds the engine's channels, its activity
 * binding and the messenger through which method channels meet the "Dart side". */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.embedding.engine.systemchannels.SystemChannel;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final Context context;
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface();
    private final SystemChannel systemChannel = new SystemChannel();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();
    private final PlatformChannel platformChannel = new PlatformChannel();
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final BinaryMessenger dartExecutor = new BinaryMessenger();

    /**
     * Unlike Flutter's engine, this loads no native library and starts no Dart isolate.
     */
    public FlutterEngine(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    public SystemChannel getSystemChannel() {
        return systemChannel;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    /**
     * Flutter returns its DartExecutor here, but this stub returns a bare messenger.
     */
    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }
}
