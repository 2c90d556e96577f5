/* Stand-in for the vendor IM SDK's context helper (JSZT): the locale the SDK runs in. */
package jd.jszt.cservice.util;

import java.util.Locale;

public class ContextHelper {
    public static final Locale LOCALE = Locale.CHINA;
}
