/* Stand-in for the Flutter engine's system channel. No Dart code runs, so a memory pressure warning
 * has no listener. */
package io.flutter.embedding.engine.systemchannels;

public class SystemChannel {
    public void sendMemoryPressureWarning() {
    }
}
