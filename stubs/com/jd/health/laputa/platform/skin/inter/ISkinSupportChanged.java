/* Stand-in for the vendor home-page platform (Laputa): a view that follows the light/dark skin. */
package com.jd.health.laputa.platform.skin.inter;

import android.view.View;

public interface ISkinSupportChanged {
    void applySkin();

    View getView();
}
