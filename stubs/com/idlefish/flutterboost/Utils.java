/* Stand-in for flutter_boost's utilities. The stand-in input method holds no view of a closed
 * activity, so there is no leak to clear. */
package com.idlefish.flutterboost;

import android.app.Activity;

public class Utils {
    public static void fixInputMethodManagerLeak(Activity activity) {
    }
}
