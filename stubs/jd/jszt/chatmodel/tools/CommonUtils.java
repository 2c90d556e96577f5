/* Stand-in for the vendor IM SDK's chat tools (JSZT): makes message ids. */
package jd.jszt.chatmodel.tools;

import java.util.UUID;

public class CommonUtils {
    /** A new unique message id. */
    public static String createMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
