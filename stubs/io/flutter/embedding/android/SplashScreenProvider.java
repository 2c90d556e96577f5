/* Stand-in for Flutter's splash screen provider. */
package io.flutter.embedding.android;

public interface SplashScreenProvider {
    SplashScreen provideSplashScreen();
}
