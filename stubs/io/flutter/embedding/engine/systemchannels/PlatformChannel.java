/* Stand-in for the Flutter engine's platform channel: only handed to the platform plugin. */
package io.flutter.embedding.engine.systemchannels;

public class PlatformChannel {
}
