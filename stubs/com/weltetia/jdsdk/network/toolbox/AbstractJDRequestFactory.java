/* Stand-in for the vendor network SDK's request-factory base (AbstractJDRequestFactory): the two factory steps and the cache/priority mapping. */
package com.weltetia.jdsdk.network.toolbox;

import com.jd.framework.network.JDResponseListener;
import com.jd.framework.network.request.JDRequest;

public abstract class AbstractJDRequestFactory {
    public abstract JDRequest createJDRequest(HttpGroup httpGroup, HttpRequest request, HttpSetting httpSetting, String host);

    public abstract JDResponseListener createResponseListener(HttpGroup group, HttpSetting httpSetting, HttpRequest request, JDRequest jdRequest);

    /** Both sides use the same numbers. */
    protected int convertCacheToJDRequestCache(int cacheMode) {
        return cacheMode;
    }

    protected int convertPriorityToJDRequestPriority(int priority) {
        return priority;
    }
}
