/* Stand-in for the Flutter engine's lifecycle channel: keeps the last app state sent to Dart. */
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {
    private String state;

    public void appIsInactive() {
        state = "AppLifecycleState.inactive";
    }

    public void appIsResumed() {
        state = "AppLifecycleState.resumed";
    }

    public String getState() {
        return state;
    }
}
