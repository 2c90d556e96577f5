/* Stand-in for the vendor network framework's file upload request (JDUploaderRequest): a JDRequest with the file, app key and device id. */
package com.jd.framework.network.request;

import com.jd.framework.network.JDResponseListener;

import org.json.JSONObject;

import java.util.Map;

public class JDUploaderRequest extends JDRequest<JSONObject> {
    public String appKey, filePath, uuid;

    public JDUploaderRequest(String url, Map<String, String> params, JDResponseListener<JSONObject> listener) {
        super(url);
        setParams(params);
        setResponseListener(listener);
    }

    public void setAppKey(String v) { appKey = v; }
    public void setFilePath(String v) { filePath = v; }
    public void setUuid(String v) { uuid = v; }
}
