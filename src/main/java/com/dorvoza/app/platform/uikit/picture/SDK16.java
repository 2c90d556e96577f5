/*
 * Posts a runnable to run on the view's next animation frame.
 */
package com.dorvoza.app.platform.uikit.picture;

import android.view.View;

/**
 * SDK16封装JAVA类
 */
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
