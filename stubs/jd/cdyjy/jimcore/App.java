/* Stand-in for the old IM core's application holder (cdyjy): the app's Application. */
package jd.cdyjy.jimcore;

import android.content.Context;

import com.jd.dh.common.AppParam;

public class App {
    public static Context getAppContext() {
        return AppParam.application;
    }
}
