/*
 * Adapts network-layer callbacks to an HttpRequest's listeners. A successful response is filled
 * into a new HttpResult by the subclass's parseResponse and then delivered. A parse exception and
 * a transport failure both become an HttpError, which handleError passes to notifyError. finish
 * separately fires the request's finish listener unless canceled is set.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import com.weltetia.app.mall.bundle.jdrhsdk.core.http.util.Logger;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.Response;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.ResponseListener;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.error.NetworkError;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.request.Request;

public abstract class BaseRequest<T> implements ResponseListener<T> {

    public static final String TAG = "m";

    protected HttpRequest request;

    /**
     * When true, finish skips notifyFinish, so the finish listener is not called.
     */
    protected boolean canceled = false;

    public BaseRequest(HttpGroup httpGroup, HttpRequest request, Request<T> task) {
        this.request = request;
    }

    @Override
    public void finish() {

        //取消不通知一次请求结束
        if (!canceled) {
            this.request.notifyFinish();
        }

    }

    @Override
    public void onResponse(Response<T> response) {

        if (Logger.DEBUG) {
            Logger.debug(TAG, "isCache:" + response.isCache());
        }

        // The status code is copied before parsing so that the error path below can still report
        // it if parseResponse throws.
        HttpResult result = new HttpResult(null);
        result.setStatusCode(response.getStatusCode());
        try {

            parseResponse(result, response);

        } catch (Exception e) {
            HttpError error;
            // An HttpError thrown by the subclass keeps its own details; any other exception is
            // wrapped, so handleError always receives an HttpError.
            if (e instanceof HttpError) {
                error = (HttpError) e;
            } else {
                error = new HttpError(e);
            }

            error.setResult(result);
            error.setStatusCode(result.getStatusCode());

            // The JSON is present only if parseResponse stored it before failing; optInt and
            // optString fall back to 0 and an empty string when "code" or "msg" is missing.
            if (result.getJsonObject() != null) {
                error.setErrorCode(result.getJsonObject().optInt("code"));
                error.setErrorMessage(result.getJsonObject().optString("msg"));
            }

            handleError(error);
            return;
        }

        // Reached only when parsing succeeded, because the error path returns above, so each
        // response yields either a result or an error, never both.
        this.request.deliverResult(result);
    }

    @Override
    public void onFailure(NetworkError error) {

        // Transport failures get the fixed error code 4 and a fixed user-facing retry message
        // instead of values taken from a server reply.
        HttpError e = new HttpError(error);
        e.setErrorCode(4);
        e.setErrorMessage("网络异常，请刷新重试！");

        handleError(e);
    }

    protected abstract void parseResponse(HttpResult result, Response<T> response) throws HttpError;

    protected void handleError(HttpError error) {

        if (Logger.DEBUG) {
            Logger.error(TAG, "id:" + this.request.getRequestId() + "- handlerError -->> " + error.toString());

            if (error.getException() instanceof NetworkError) {
                Logger.error(TAG, "id:" + this.request.getRequestId() + "- URL:" + ((NetworkError) error.getException()).getUrl());
            }

            error.printStackTrace();
        }

        request.notifyError(error);
    }

}
