/* Stand-in for the vendor network framework's request (JDRequest): holds the settings a factory gives it. */
package com.jd.framework.network.request;

import com.jd.framework.network.JDResponseListener;

import java.util.Map;

public class JDRequest<T> {
    public final String url;
    public JDResponseListener<T> listener;
    public boolean useCookies, useDomainName, useOkhttp, force2Http;
    public Map<String, String> params, header;
    public int cacheModel, maxNumRetries, connectTimeoutMs, readTimeoutMs, priority, sequence;
    public long cacheTime;
    public String cacheKey;

    public JDRequest(String url) {
        this.url = url;
    }

    public void setResponseListener(JDResponseListener<T> l) { listener = l; }
    public void setUseCookies(boolean v) { useCookies = v; }
    public void setParams(Map<String, String> v) { params = v; }
    public void setCacheModel(int v) { cacheModel = v; }
    public void setCacheTime(long v) { cacheTime = v; }
    public void setCacheKey(String v) { cacheKey = v; }
    public void setMaxNumRetries(int v) { maxNumRetries = v; }
    public void setConnectTimeoutMs(int v) { connectTimeoutMs = v; }
    public void setReadTimeoutMs(int v) { readTimeoutMs = v; }
    public void setPriority(int v) { priority = v; }
    public void setSequence(int v) { sequence = v; }
    public void setUseDomainName(boolean v) { useDomainName = v; }
    public void setHeader(Map<String, String> v) { header = v; }
    public void setUseOkhttpFlag(boolean v) { useOkhttp = v; }
    public void setForce2HttpFlag(boolean v) { force2Http = v; }

    /** The tag that identifies this request: its sequence number. */
    public Object getTag() { return sequence; }
}
