/* Stand-in for the vendor HTTP-DNS SDK: its SharedPreferences file in the running application. */
package com.weltetia.sdk.jdhttpdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static SharedPreferences getSharedPreferences() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("jdhttpdns", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
