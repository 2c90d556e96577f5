/* Stand-in for the Flutter engine's activity binding: keeps the activity and lifecycle the engine is
 * attached to. No engine plugin is attached, so no event handed to it is consumed. */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

public class ActivityControlSurface {
    private Activity activity;
    private Lifecycle lifecycle;

    public void attachToActivity(Activity activity, Lifecycle lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    public void detachFromActivityForConfigChanges() {
        detachFromActivity();
    }

    public void detachFromActivity() {
        activity = null;
        lifecycle = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public void onUserLeaveHint() {
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
