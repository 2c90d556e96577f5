/*
 * Supplies the network SDK's stat-info configuration. Most hooks do nothing or return fresh empty
 * maps, and the body passes through unchanged. Device IDs come from TelephoneUtils. The one
 * substantive method gathers app, device, screen and locale values into an ampersand-joined
 * parameter string.
 */
package com.jd.dh.common.config

import android.os.Build

import com.jd.dh.common.AppParam
import com.jd.dh.common.PrivateDomainConfig
import com.jd.dh.common.helper.BaseInfoHelper
import com.jd.framework.network.toolbox.JDNetworkStatisticTool
import com.jd.lib.un.utils.UnScreenUtils
import com.weltetia.jdsdk.network.dependency.IStatInfoConfig

import java.util.HashMap
import java.util.Locale

import jd.cdyjy.jimcore.core.utils.TelephoneUtils

class JDStatInfoConfig:IStatInfoConfig {
    /**
     * The statistics map is discarded.
     */
    override fun saveNetworkStatistic(hashMap: HashMap<String, Int>?) {

    }

    /**
     * The body is returned as-is whatever the caller asks for.
     */
    override fun encryptBody(body: String): String {
       return body
    }

    /**
     * A new empty map is returned on each call, and both flags are ignored.
     */
    override fun getUniformHeaderField(useCookie: Boolean, encryptFlag: Boolean): MutableMap<String, String> {
        return HashMap<String, String>()
    }

    override fun canUseReferer(): Boolean {
        return false
    }

    override fun getColorStatParamStr(mustDeviceUUID: Boolean, isNeedLocal: Boolean, isEncryptFlag: Boolean): MutableMap<String, String> {
        return HashMap<String, String>()
    }

    override fun getDeviceUUID(encryptFlag: Boolean): String {
        return TelephoneUtils.getDeviceId()
    }

    /**
     * Returns the same ID as the other overload; functionId and encryptFlag play no part.
     */
    override fun getDeviceUUID(functionId: String, encryptFlag: Boolean): String {
        return TelephoneUtils.getDeviceId()
    }

    override fun getVersionName(): String {
        return BaseInfoHelper.getVersionName()
    }

    /**
     * None of the four parameters affect the result. Each call differs because the "t" value is
     * the current time in milliseconds.
     */
    override fun getStatisticReportString(functionId: String, mustDeviceUUID: Boolean, isNeedLocal: Boolean, encryptFlag: Boolean): String {
        val packageName = PrivateDomainConfig.NETWORK_APP_ID
        val keyT = System.currentTimeMillis()
        val clientVersionName = BaseInfoHelper.getVersionName()
        val client: String = PrivateDomainConfig.NETWORK_CLIENT
        val uuid = TelephoneUtils.getDeviceId()
        val build = BaseInfoHelper.getVersionCode()
        // Height (including virtual keys) is first and width second. They are joined as
        // height*width, for example 2340*1080.
        val screen: Array<out String?> = arrayOf(
            "${UnScreenUtils.getScreenHeightWithVirtKeyboard(AppParam.application)}",
            "${UnScreenUtils.getScreenWidth(AppParam.application)}"
        )
        val d_brand = BaseInfoHelper.getOsBand()
        val d_model = BaseInfoHelper.getOSModel()
        val osVersion = Build.VERSION.RELEASE
        val sb = StringBuilder()
        // Gives values such as "en_US". A locale with no country yields "en_".
        val lang = Locale.getDefault().language + "_" + Locale.getDefault().country
        val sdkVersion = Build.VERSION.SDK_INT

        // Every pair is prefixed with "&", so the string starts with "&" and has no "?". Keys
        // always appear in this fixed order.
        sb.append("&appid=").append(packageName)
            .append("&t=").append(keyT)
            .append("&clientVersion=").append(clientVersionName)
            .append("&client=").append(client)
            .append("&uuid=").append(uuid)
            .append("&build=").append(build)
            .append("&screen=").append(screen[0]).append("*").append(screen[1])
            .append("&d_brand=").append(d_brand)
            .append("&d_model=").append(d_model)
            .append("&osVersion=").append(osVersion)
            .append("&lang=").append(lang)
            .append("&sdkVersion=").append(sdkVersion)
            .append("&partner=").append(PrivateDomainConfig.TENANT_TYPE)
        return sb.toString()

    }

    /**
     * TLS handshake data is dropped.
     */
    override fun reportTlsHandshakeStatData(entity: JDNetworkStatisticTool.TlsStatEntry?) {

    }

}
