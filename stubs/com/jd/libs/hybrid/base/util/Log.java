/* Stand-in for the vendor hybrid SDK's log facade: holds the logger the app sets. */
package com.jd.libs.hybrid.base.util;

public class Log {
    private static Logger logger;

    public static void setLogger(Logger value) {
        logger = value;
    }

    public interface Logger {
        void v(String msg);
        void v(String tag, String msg);
        void v(String tag, Throwable error);
        void v(String tag, String msg, Throwable error);
        void d(String msg);
        void d(String tag, String msg);
        void d(String tag, Throwable error);
        void d(String tag, String msg, Throwable error);
        void w(String msg);
        void w(String tag, String msg);
        void w(String tag, Throwable error);
        void w(String tag, String msg, Throwable error);
        void e(String msg);
        void e(String tag, String msg);
        void e(String tag, Throwable error);
        void e(String tag, String msg, Throwable error);
    }
}
