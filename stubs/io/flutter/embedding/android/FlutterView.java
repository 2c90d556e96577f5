/* Stand-in for Flutter's view: a plain FrameLayout; no surface is rendered. */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public enum RenderMode { surface, texture }

    public enum TransparencyMode { opaque, transparent }

    public FlutterView(Context context, RenderMode renderMode, TransparencyMode transparencyMode) {
        super(context);
    }
}
