/* Stand-in for the vendor login SDK: the answer to a request without data. */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public interface OnCommonCallback {
    void onSuccess();

    void onError(ErrorResult error);

    void onFail(FailResult fail);
}
