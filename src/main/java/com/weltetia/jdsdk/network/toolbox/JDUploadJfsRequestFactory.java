/*
 * Builds a JFS upload request from an HttpSetting and routes its results back to that setting.
 * createJDRequest creates a JDUploaderRequest for a fixed endpoint and builds a listener that
 * forwards start, end, error and cancel events to the HttpSetting. initJDRequest then copies
 * caching, retry, timeout, priority, header, transport and upload fields onto the request. The
 * caller's HttpRequest is given the uploader's tag so the two can be matched later.
 */
package com.weltetia.jdsdk.network.toolbox;

import com.jd.framework.network.JDResponse;
import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.error.JDError;
import com.jd.framework.network.request.JDRequest;
import com.jd.framework.network.request.JDUploaderRequest;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.RuntimeConfigHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JDUploadJfsRequestFactory extends AbstractJDRequestFactory {

    public static final String TAG = "JDUploadJfsRequestFactory";

    @Override
    public JDRequest createJDRequest(final HttpGroup httpGroup, final HttpRequest request,
            final HttpSetting httpSetting, String host) {
        JDUploaderRequest jdUploaderRequest = new JDUploaderRequest("https://upload.example", null, null);
        JDResponseListener jdResponseListener = createResponseListener(httpGroup, httpSetting, request,
                jdUploaderRequest);
        // The listener has to exist before this call, because initJDRequest is where it gets
        // attached to the request.
        initJDRequest(request, httpSetting, host, jdUploaderRequest, jdResponseListener);
        return jdUploaderRequest;
    }

    @Override
    public JDResponseListener createResponseListener(final HttpGroup group, final HttpSetting httpSetting,
            final HttpRequest request, JDRequest jdRequest) {
        JDResponseListener<JSONObject> jdResponseListener = new JDResponseListener<JSONObject>() {
            @Override
            public void onStart() {
                httpSetting.onStart();
            }

            @Override
            public void onEnd(JDResponse<JSONObject> response) {
                try {
                    // Any exception while wrapping the response, or thrown from httpSetting.onEnd
                    // itself, is caught and reported through onError, so the setting can see
                    // onError after a partly run onEnd.
                    HttpResponse httpResponse = new HttpResponse(httpSetting.getMoreParams());
                    httpResponse.setString(response.toString());
                    httpResponse.setHeader(response.getHeaders());
                    httpResponse.setStatusCode(response.getStatusCode());
                    httpSetting.onEnd(httpResponse);
                } catch (Throwable e) {
                    httpSetting.onError(new HttpError(e));
                }
            }

            @Override
            public void onError(JDError error) {
                httpSetting.onError(new HttpError(error));
            }

            @Override
            public void onCancel() {
                httpSetting.onCancel();
            }
        };
        return jdResponseListener;
    }

    public <T> void initJDRequest(HttpRequest request, HttpSetting fdSetting, String host,
            JDUploaderRequest jdRequest,
            JDResponseListener jdResponseListener) {
        jdRequest.setResponseListener(jdResponseListener);
        jdRequest.setUseCookies(fdSetting.isUseCookies());
        jdRequest.setParams(fdSetting.getPostMapParams());
        jdRequest.setCacheModel(convertCacheToJDRequestCache(fdSetting.getCacheMode()));
        // A cache time of zero or less is not set, which leaves the request's own default in
        // place.
        if (fdSetting.getLocalFileCacheTime() > 0) {
            jdRequest.setCacheTime(fdSetting.getLocalFileCacheTime());
        }
        jdRequest.setCacheKey(fdSetting.getMd5());
        // 设置重试次数
        jdRequest.setMaxNumRetries(fdSetting.getAttempts() - 1);
        jdRequest.setConnectTimeoutMs(fdSetting.getConnectTimeout());
        jdRequest.setReadTimeoutMs(fdSetting.getReadTimeout());
        jdRequest.setPriority(convertPriorityToJDRequestPriority(fdSetting.getPriority()));
        jdRequest.setSequence(fdSetting.getId());

        // The domain name is used unless HTTP DNS control is switched on and the setting's host is
        // allowed to use HTTP DNS.
        if (!JDHttpTookit.getEngine().getHttpDnsControllerImpl().isOpenDnsControl() || !JDHttpTookit.getEngine().getHttpDnsControllerImpl().canUseHttpDns(fdSetting.getHost())) {
            jdRequest.setUseDomainName(true);
        }else{
            jdRequest.setUseDomainName(false);
        }
        Map<String, String> uniformHeader = new HashMap<String, String>();
        uniformHeader.putAll(JDHttpTookit.getEngine().getStatInfoConfigImpl().getUniformHeaderField(true, false));
        // Headers from the setting are added last, so they replace uniform headers that have the
        // same key.
        uniformHeader.putAll(fdSetting.getHeaderMap());
        jdRequest.setHeader(uniformHeader);
        // Settings marked incompatible with OkHttp always turn it off; all other settings follow
        // the runtime config.
        if (fdSetting.incompatibleWithOkHttp()) {
            jdRequest.setUseOkhttpFlag(false);
        }else {
            jdRequest.setUseOkhttpFlag(RuntimeConfigHelper.isUseOkhttp());
        }

        // A non-HTTPS setting always forces plain HTTP; an HTTPS setting is forced down only when
        // the external debug config asks for it.
        if (fdSetting.isUseHttps()) {
            jdRequest.setForce2HttpFlag(JDHttpTookit.getEngine().getExternalDebugConfigImpl().isForceHttpDownGrade());
        } else {
            jdRequest.setForce2HttpFlag(true);
        }

        request.setJDRequestTag(jdRequest.getTag());
        // These upload fields come from the setting's JFS values, and the device UUID comes from
        // the stat-info config.
        jdRequest.setAppKey(fdSetting.getJfsAppKey());
        jdRequest.setFilePath(fdSetting.getJfsPicPath());
        jdRequest.setUuid(JDHttpTookit.getEngine().getStatInfoConfigImpl().getDeviceUUID(false));
    }

}
