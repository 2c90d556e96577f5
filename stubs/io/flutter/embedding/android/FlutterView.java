/* Stand-in for Flutter's view: a plain FrameLayout (no surface is rendered) that keeps its modes. */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public enum RenderMode { surface, texture }

    public enum TransparencyMode { opaque, transparent }

    private final RenderMode renderMode;
    private final TransparencyMode transparencyMode;

    public FlutterView(Context context, RenderMode renderMode, TransparencyMode transparencyMode) {
        super(context);
        this.renderMode = renderMode;
        this.transparencyMode = transparencyMode;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    public TransparencyMode getTransparencyMode() {
        return transparencyMode;
    }
}
