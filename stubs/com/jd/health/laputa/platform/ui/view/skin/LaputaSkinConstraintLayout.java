/* Stand-in for the vendor home-page platform (Laputa): a ConstraintLayout that follows the skin. */
package com.jd.health.laputa.platform.ui.view.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.health.laputa.platform.skin.inter.ISkinSupportChanged;

public class LaputaSkinConstraintLayout extends ConstraintLayout implements ISkinSupportChanged {
    protected boolean isSupportViewDark = true;
    protected boolean isDarkModeEnabled = true;

    public LaputaSkinConstraintLayout(Context context) {
        super(context);
    }

    public LaputaSkinConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaputaSkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
    }

    @Override
    public View getView() {
        return this;
    }
}
