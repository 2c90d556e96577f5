/* Stand-in for the vendor home-page platform's skin widgets (Laputa): a LinearLayout that remembers whether it follows the dark skin. */
package com.jd.health.laputa.platform.skin.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class SkinLinearLayout extends LinearLayout {
    public final boolean supportDark;

    public SkinLinearLayout(Context context, boolean supportDark) {
        super(context);
        this.supportDark = supportDark;
    }
}
