/* Stand-in for Flutter's platform plugin: bound to one activity until destroyed; there are no
 * system UI overlay requests from Dart to apply. */
package io.flutter.plugin.platform;

import android.app.Activity;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class PlatformPlugin {
    private Activity activity;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel) {
        this.activity = activity;
    }

    public void updateSystemUiOverlays() {
    }

    public void destroy() {
        activity = null;
    }
}
