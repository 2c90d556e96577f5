/* Stand-in for the Flutter engine's system channel: counts memory pressure warnings sent to Dart. */
package io.flutter.embedding.engine.systemchannels;

public class SystemChannel {
    private int memoryWarnings;

    public void sendMemoryPressureWarning() {
        memoryWarnings++;
    }

    public int getMemoryWarnings() {
        return memoryWarnings;
    }
}
