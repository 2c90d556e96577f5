/* Stand-in for Flutter's engine configurator. */
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineConfigurator {
    void configureFlutterEngine(FlutterEngine flutterEngine);

    void cleanUpFlutterEngine(FlutterEngine flutterEngine);
}
