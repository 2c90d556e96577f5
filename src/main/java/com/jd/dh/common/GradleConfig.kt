package com.jd.dh.common

/**
 * Build settings: debug flag and the gateway hosts. The hosts are variables so that a run or a
 * test can point them at a server of its own.
 */
object GradleConfig {
    @JvmStatic
    var isDebugMode: Boolean = false

    /** Base URL of the Retrofit gateway, ending with '/'. */
    @JvmField
    var networkHost: String = "https://api.service.example/"

    /** Host of the network SDK's gateway requests (HttpSetting.setHost). */
    @JvmField
    var httpSettingNetworkHost: String = "api.service.example"

    @JvmField
    var jdCrashAppId: String = "jdh_doctor_crash"

    @JvmField
    var jdCrashAppSecret: String = "jdh_doctor_crash_secret"
}
