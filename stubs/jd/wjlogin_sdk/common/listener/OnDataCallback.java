/* Stand-in for the vendor login SDK: the answer to a request with data. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public interface OnDataCallback<T> {
    void onSuccess(T data);

    void onError(ErrorResult error);

    void onFail(FailResult fail);
}
