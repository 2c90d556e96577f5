/* Stand-in for the vendor hybrid SDK's exception reporting: holds the reporter the app sets. */
package com.jd.libs.hybrid.base.util;

import java.util.HashMap;

public class ExceptionUtils {
    private static ExceptionReporter reporter;

    public static void setExceptionReporter(ExceptionReporter value) {
        reporter = value;
    }

    public interface ExceptionReporter {
        void report(String type, HashMap<String, String> data);
    }
}
