package com.jd.dh.common.helper;

import android.content.Intent;

/**
 * What a screen's BaseHelper reports back to the screen.
 */
public interface BaseHelpInterface {
    void onRequestDialogCancel();

    void onLocalLightweightNotify(Intent intent);
}
