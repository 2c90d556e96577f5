/* Stand-in for the vendor IM core's context (JSZT): the handler that packet handlers hand their results to. */
package jd.jszt.jimcore.core.tcp.core;

import android.os.Message;

public interface ICoreContext {
    void sendHandlerMessage(Message msg);

    void sendHandlerMessage(Message msg, long delayMillis);
}
