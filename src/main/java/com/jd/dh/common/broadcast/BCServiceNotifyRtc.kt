/*
 * Handles service command broadcasts. When the "what" code is 1024, it reloads the user's info,
 * asks BinderProxyClient to refresh the time difference, certificate and core state in that order,
 * and then logs into RTC; every other code is only logged.
 */
package com.jd.dh.common.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.jd.dh.common.core.BinderProxyClient
import com.jd.dh.common.utils.rtc.RtcSdkHelper

import jd.cdyjy.jimcore.core.ipc_global.MyInfo
import jd.cdyjy.jimcore.core.tcp.TcpConstant

class BCServiceNotifyRtc:BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or an empty action is ignored. Only the service-command action is handled.
        if(intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals(TcpConstant.BROADCAST_SERVICE_COMMAND)) {
                // A missing "what" extra becomes -1, which matches no handled code.
                val what = intent.getIntExtra("what", -1)
                Log.e("gt", "咚咚收到的广播："+what)
                if(1024 == what) {
                    MyInfo.loadMyInfo()
                    BinderProxyClient.proxyUpdateTimeDiff()
                    BinderProxyClient.proxyUpdateCert()
                    //刷新核心当前状态
                    BinderProxyClient.proxyUpdateCoreState()
                    // 登录RTC
                    RtcSdkHelper.getInstance().login()
                }
            }
        }
    }
}
