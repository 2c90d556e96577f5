/* Stand-in for the vendor home-page platform's skin widgets (Laputa): a FrameLayout that remembers whether it follows the dark skin. */
package com.jd.health.laputa.platform.skin.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class SkinFrameLayout extends FrameLayout {
    public final boolean supportDark;

    public SkinFrameLayout(Context context, boolean supportDark) {
        super(context);
        this.supportDark = supportDark;
    }
}
