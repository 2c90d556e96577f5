/*
 * Builds the network task for a prepared HttpRequest and wires it to a JsonRequest, which parses
 * the JSON reply and reports back to the same HttpRequest. createTask picks the method code from
 * isGet. bindTask then copies the listener, body, request id and headers onto the task.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.http.request;

import com.weltetia.app.mall.bundle.jdrhsdk.core.net.Response;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.ResponseListener;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.request.JsonObjectRequest;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.request.Request;

import org.json.JSONObject;

public class RequestFactory {

    public Request createTask(HttpGroup httpGroup, HttpRequest request, String url) {

        // The method code is 1 when isGet is true and 0 otherwise; the url passed in is used as
        // given.
        JsonObjectRequest task = new JsonObjectRequest(request.isGet() ? 1 : 0, url, null, null);

        bindTask(request, url, task, createRequest(httpGroup, request, task));
        return task;
    }

    public ResponseListener createRequest(HttpGroup httpGroup, HttpRequest request, Request task) {
        return new JsonRequest(httpGroup, request, task);
    }

    public <T> void bindTask(HttpRequest request, String url, Request<T> task, ResponseListener listener) {
        task.setListener(listener);
        // buildBody runs here, so the params and the encryption flag must be final before
        // createTask is called.
        task.setBody(request.buildBody());
        task.setRequestId(request.getRequestId());
        task.setHeaders(request.getExtraHeaders());
    }

    public static class JsonRequest extends BaseRequest<JSONObject> {

        public JsonRequest(HttpGroup httpGroup, HttpRequest request, Request<JSONObject> task) {
            super(httpGroup, request, task);
        }

        @Override
        protected void parseResponse(HttpResult result, Response<JSONObject> response) throws HttpError {
            JSONObject json = response.getData();
            result.setJsonObject(json);
            result.setHeaders(response.getHeaders());
            // The raw JSON is stored before parsing, so if JsonResultParser throws, BaseRequest
            // can still read "code" and "msg" from it.
            result.setParsedResult(JsonResultParser.parse(json, request.getFunctionId()));
        }
    }

}
