package com.jd.dh.common.helper.kick

import com.jd.dh.common.utils.ActivityManagerUtil

/**
 * Holds the message of a forced logout that came while the app was in the background, and shows
 * it when the app comes back to the foreground. Screens register while they live.
 */
object KickHelper : ActivityManagerUtil.ForegroundStatusChangeListener {
    private var registrations = 0
    private var logoutMsg: String? = null

    fun registerForegroundStatus() {
        if (registrations++ == 0) ActivityManagerUtil.registerForegroundStatusChangeListener(this)
    }

    fun unregisterForegroundStatus() {
        if (registrations > 0 && --registrations == 0) ActivityManagerUtil.unregisterForegroundStatusChangeListener(this)
    }

    fun isForeground(): Boolean = ActivityManagerUtil.appIsForeground

    fun setLogoutMsg(msg: String) {
        logoutMsg = msg
    }

    override fun onForeground() {
        val msg = logoutMsg ?: return
        logoutMsg = null
        ToastKickAndLoginHandler.onKick(msg)
    }
}
