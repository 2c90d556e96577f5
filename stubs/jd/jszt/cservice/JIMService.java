/* Stand-in for the vendor IM SDK's service starter (JSZT): starts the in-process core for the app. */
package jd.jszt.cservice;

import android.content.Context;

import java.util.Locale;

import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;

public class JIMService {
    /** Starts the core afresh on context; an earlier session of the core is ended. */
    public static void init(Context context, Object options, boolean mainProcess, Locale locale) {
        NotificationServiceImpl.core().init(context.getApplicationContext());
    }
}
