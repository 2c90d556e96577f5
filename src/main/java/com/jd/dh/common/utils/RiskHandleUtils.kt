/*
 * Initialises the risk-handle SDK and supplies the callbacks it uses to get device and session
 * data. Each info-helper getter reads its value at call time: the login helper, device id, logo
 * values and foreground state. The logo lookups use the application captured here. The login
 * helper lets the SDK drive session changes. A login request logs the user out and opens login,
 * while an exit request only clears local user data.
 */
package com.jd.dh.common.utils

import android.app.Application
import android.content.Context
import com.jd.dh.common.tools.log.JdLogger
import com.jd.dh.common.user.UserHelper
import com.jd.sec.LogoManager
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleInfoHelper
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleLoginHelper
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleManager
import com.weltetia.sdk.baseinfo.BaseInfo
import jd.wjlogin_sdk.common.WJLoginHelper

object RiskHandleUtils {

    @JvmStatic
    fun init(application: Application) {
        // The setters return the manager, which is why the calls chain. Both debug host and debug
        // logging are switched off before init runs.
        JDRiskHandleManager.getInstance().setDebugHost(false).setDebugLog(false)
            .init(application, object : JDRiskHandleInfoHelper() {
                override fun getWJLoginHelper(): WJLoginHelper {
                    return UserUtils.getWJLoginHelper()
                }

                override fun getUuid(): String {
                    return BaseInfo.getDeviceId()
                }

                override fun getEid(): String {
                    return LogoManager.getInstance(application).getLogo()
                }

                override fun getUnionwsws(): String {
                    return DeviceFingerUtils.getMergeLogo(application)
                }

                override fun isAppForeground(): Boolean {
                    return BaseInfo.isAppForeground()
                }
            }).setLoginHelper(object : JDRiskHandleLoginHelper() {
                override fun jumpToLogin(context: Context?, paramsJson: String?) {
                    JdLogger.e("---->>Risk: jumpToLogin: $paramsJson")
                    // With a null context the login request only produces the log line, and no
                    // logout happens.
                    context?.apply {
                        UserHelper.logoutAndGoToLogin(context, false)
                    }
                }

                override fun exitLogin(context: Context?) {
                    JdLogger.e("---->>Risk: exitLogin...")
                    // Unlike jumpToLogin, this path clears local data without opening the login
                    // screen, and it does nothing when the context is null.
                    context?.apply {
                        UserHelper.clearLocalUserData(context)
                    }
                }
            })
    }

}
