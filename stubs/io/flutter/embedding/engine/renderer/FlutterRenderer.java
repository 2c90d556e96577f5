/* Stand-in for the Flutter engine's renderer. No Dart code draws here, so there is never a frame to
 * copy and getBitmap answers null, as the real renderer does before its first frame. */
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

public class FlutterRenderer {
    public Bitmap getBitmap() {
        return null;
    }
}
