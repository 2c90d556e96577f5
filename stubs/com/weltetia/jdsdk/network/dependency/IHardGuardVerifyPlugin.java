/* Stand-in for the vendor network SDK: the hook that handles a risk ("hard guard") challenge in a response. */
package com.weltetia.jdsdk.network.dependency;

public interface IHardGuardVerifyPlugin {
    void onHardGuardVerify(String response, Listener listener);

    interface Listener {
        void onCheckFinished(String resultJson);
    }
}
