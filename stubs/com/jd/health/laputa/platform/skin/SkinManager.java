/* Stand-in for the vendor home-page platform's skin manager (Laputa): the light skin only; it keeps the views that follow the skin. */
package com.jd.health.laputa.platform.skin;

import android.content.Context;

import com.jd.health.laputa.platform.skin.inter.ISkinSupportChanged;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private final Set<ISkinSupportChanged> views = Collections.newSetFromMap(new WeakHashMap<>());

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void addSkinSupport(Context context, ISkinSupportChanged view) {
        views.add(view);
        view.applySkin();
    }

    public boolean isDarkSkin() {
        return false;
    }
}
