/* Stand-in for the vendor risk-handling SDK's network callbacks (ResponseListener). */
package com.weltetia.app.mall.bundle.jdrhsdk.core.net;

import com.weltetia.app.mall.bundle.jdrhsdk.core.net.error.NetworkError;

public interface ResponseListener<T> {
    void onResponse(Response<T> response);

    void onFailure(NetworkError error);

    void finish();
}
