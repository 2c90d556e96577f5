/*
 * Wraps the JDHIMManager singleton for app-wide instant messaging: initIm configures it with the
 * application, app icon, notification channel and device id, login signs a user in and registers
 * session callbacks, and logout ends the session. The callbacks tie IM state to the rest of the
 * app: a successful login also signs the same user into the RTC helper, while a kick-out or an
 * expired a2 quits the app session and opens a forced-logout page through a deep link.
 */
package com.jd.dh.common.core

import android.app.Application
import android.util.Log
import com.jd.dh.common.Constants
import com.jd.dh.common.PrivateDomainConfig
import com.jd.dh.common.R
import com.jd.dh.common.helper.BaseInfoHelper
import com.jd.dh.common.helper.kick.KickHelper
import com.jd.dh.common.tools.persist.JdPersist
import com.jd.dh.common.utils.AppConfig
import com.jd.dh.common.utils.UserUtils
import com.jd.dh.common.utils.rtc.RtcSdkHelper
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp
import com.jd.jdh_chat.im.JDHIMManager
import com.jd.jdh_chat.im.listener.JDHChatLoginListener
import com.jd.jdh_chat.im.listener.JDHConfigListener

object IMManager {

    @JvmStatic
    fun initIm(application: Application) {
        // The same channel constant fills both channel arguments; the remaining literals go to the
        // SDK unchanged.
        JDHIMManager.getInstance().initIM(application,
                R.drawable.app_icon,
                PrivateDomainConfig.JIM_NOTIFY_CHANNEL,
                PrivateDomainConfig.JIM_NOTIFY_CHANNEL,
                BaseInfoHelper.getDeviceId(),
                1,
                "dyf_doc_sdk_a2",
                true,
                1445
        )

    }

    @JvmStatic
    fun login(pin: String) {
        JDHIMManager.getInstance().loginIM(pin)
        JDHIMManager.getInstance().setChatLoginListener(object : JDHChatLoginListener {
            override fun onKickOut(msg: String) {
                Log.e("gt", "im kick out")
                AppConfig.getInst().quitSelf()
                // The message and a persisted logout_flag are stored only when KickHelper reports
                // the app is not in the foreground; the forcelogout link below is opened either
                // way.
                if (!KickHelper.isForeground()) {
                    KickHelper.setLogoutMsg(msg)
                    JdPersist.putBoolean("logout_flag", true)
                }

                BerlinOpenApp.getInstance().openApp(Constants.mAppContext, "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"forcelogout\",\"message\":\""
                        + msg + "\"}")
            }

            override fun onLoginSuccess(userPin: String, aid: String) {
                Log.e("gt", "im login success")
                // Reuses the IM user pin and aid for RTC, so RTC login happens only after a
                // successful IM login.
                RtcSdkHelper.getInstance().loginWithAid(userPin, aid)
            }

            override fun onLoginFail(code: Int, msg: String) {
                Log.e("gt", "im login fail")
            }

            override fun onA2Overdue() {
                Log.e("gt", "im a2 over due")
                AppConfig.getInst().quitSelf();
                // Same forcelogout link as a kick-out, but with a fixed message instead of one
                // from the SDK.
                BerlinOpenApp.getInstance().openApp(Constants.mAppContext, "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"forcelogout\",\"message\":\""
                        + "登录信息已失效，请重新登录" + "\"}");
            }
        })

        JDHIMManager.getInstance().setConfigListener(object : JDHConfigListener {
            // Read from the login helper each time the SDK asks, so it reflects the current a2.
            override fun getA2(): String {
                return UserUtils.getWJLoginHelper().a2
            }
        })
    }

    @JvmStatic
    fun logout() {
        JDHIMManager.getInstance().logOutIM()
    }
}
