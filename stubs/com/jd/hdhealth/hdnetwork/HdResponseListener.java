/* Stand-in for the vendor health network library: a request's listener; its answers come on the main thread. */
package com.jd.hdhealth.hdnetwork;

import com.weltetia.jdsdk.network.toolbox.HttpGroup;

public abstract class HdResponseListener {
    public abstract void onReady(HttpGroup.HttpSettingParams params);

    public abstract void onFailed(NetErrorException e);

    /** The answer's body: parsed and handed to the listener's own callback. */
    public abstract void deliver(String body);
}
