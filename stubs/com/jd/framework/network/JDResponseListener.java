/* Stand-in for the vendor network framework's request callbacks (JDResponseListener). */
package com.jd.framework.network;

import com.jd.framework.network.error.JDError;

public interface JDResponseListener<T> {
    void onStart();

    void onEnd(JDResponse<T> response);

    void onError(JDError error);

    void onCancel();
}
