/*
 * Builds a network-layer verification plugin that hands each risk request to the risk-handle SDK
 * and reports the result back. The plugin opens the risk-handling screen on the current activity
 * and passes the request as the option's response. On success or on failure, the result's JSON
 * string goes to the listener's onCheckFinished, so the caller gets both outcomes through one
 * callback.
 */
package com.jd.dh.common.utils

import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleData
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleError
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleListener
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleManager
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleOption
import com.weltetia.jdsdk.network.dependency.IHardGuardVerifyPlugin
import com.weltetia.sdk.oklog.OKLog

object RiskHandlePluginUtils {

    @JvmStatic
    fun getHardGuardVerifyPlugin(): IHardGuardVerifyPlugin {
        return IHardGuardVerifyPlugin { request, listener ->
            try {
                val option = JDRiskHandleOption()
                option.response = request
                JDRiskHandleManager.getInstance().jumpToRiskHandle(ActivityManagerUtil.getCurrentActivity(),
                    option,
                    object : JDRiskHandleListener {
                        override fun onHandleSuccess(data: JDRiskHandleData?) {
                            // Nothing is reported when either the listener or the result data is
                            // null.
                            if (listener != null && data != null) {
                                listener.onCheckFinished(data.jsonStr)
                            }
                        }

                        override fun onHandleFail(error: JDRiskHandleError?) {
                            if (listener != null && error != null) {
                                listener.onCheckFinished(error.jsonStr)
                            }
                        }
                    })
            } catch (e: Exception) {
                // An exception thrown while starting the flow is only logged, and the listener is
                // not notified in that case.
                OKLog.e("RiskHandle", "Exception:" + e.message)
            }
        }
    }
}
