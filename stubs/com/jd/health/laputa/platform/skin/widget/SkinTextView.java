/* Stand-in for the vendor home-page platform's skin widgets (Laputa): a TextView that remembers whether it follows the dark skin. */
package com.jd.health.laputa.platform.skin.widget;

import android.content.Context;
import android.widget.TextView;

public class SkinTextView extends TextView {
    public final boolean supportDark;

    public SkinTextView(Context context, boolean supportDark) {
        super(context);
        this.supportDark = supportDark;
    }
}
