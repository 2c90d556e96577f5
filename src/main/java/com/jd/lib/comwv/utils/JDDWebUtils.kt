/*
 * Keeps app and device details set through chained setters, then on init passes them to the hybrid
 * web SDK, its performance monitor and the performance and exception reporters, sending all their
 * events to one callback. Values must be set before init, because initJdHybrid copies them into a
 * settings map once. Later changes go through updateHybridSettings, which updates the local field
 * and forwards the key to HybridSDK. initTencentX5 is separate from init and does its work at most
 * once.
 */
package com.jd.lib.comwv.utils

import android.app.Application
import com.jd.libs.hybrid.base.util.ExceptionUtils
import com.jd.libs.hybrid.base.util.Log
import com.jd.libs.hybrid.base.util.PerfMtaUtils
import com.jd.libs.hybrid.performance.x5.WebPerfMonitor
import com.jd.libs.x5.hybrid.HybridSDK
import com.tencent.smtt.sdk.QbSdk

object JDDWebUtils {

    /**
     * Set only after init has run all its steps without throwing; init itself never reads it, so a
     * second init call runs every step again.
     */
    private var hasInit = false
    private var hasInitTencentX5 = false

    private var hybridAppId: String? = null
    private var draAppId: String? = null
    private var isDebugMode: Boolean = false

    private var osVersion: String? = null
    private var deviceBrand: String? = null
    private var deviceModel: String? = null
    private var deviceUuid: String? = null
    private var appVersionName: String? = null
    private var appVersionCode: String? = null
    private var userPin: String? = null

    /**
     * Receives the event names "downloaded", "configGot" and "exception" with their data; while
     * null, those events are dropped. The reporters read this field each time they fire, so it can
     * also be set after init.
     */
    private var onPerfEvent: ((String, HashMap<String, String>) -> Unit)? = null

    /**
     * Each setter returns the object so calls can be chained; values set after init do not reach
     * the settings map built by initJdHybrid.
     */
    @JvmStatic
    fun hybridAppId(value:String): JDDWebUtils {
        hybridAppId = value
        return this
    }

    @JvmStatic
    fun draAppId(value:String): JDDWebUtils {
        draAppId = value
        return this
    }

    @JvmStatic
    fun isDebugMode(value:Boolean): JDDWebUtils {
        isDebugMode = value
        return this
    }

    @JvmStatic
    fun osVersion(value:String): JDDWebUtils {
        osVersion = value
        return this
    }

    @JvmStatic
    fun deviceBrand(value:String): JDDWebUtils {
        deviceBrand = value
        return this
    }

    @JvmStatic
    fun deviceModel(value:String): JDDWebUtils {
        deviceModel = value
        return this
    }

    @JvmStatic
    fun deviceUuid(value:String): JDDWebUtils {
        deviceUuid = value
        return this
    }

    @JvmStatic
    fun appVersionName(value:String): JDDWebUtils {
        appVersionName = value
        return this
    }

    @JvmStatic
    fun appVersionCode(value:String): JDDWebUtils {
        appVersionCode = value
        return this
    }

    @JvmStatic
    fun userPin(value:String): JDDWebUtils {
        userPin = value
        return this
    }

    @JvmStatic
    fun onPerfEvent(value:(name: String, data:HashMap<String, String>) -> Unit): JDDWebUtils {
        onPerfEvent = value
        return this
    }

    @JvmStatic
    fun init(application: Application) {
        // Must run before initJdHybrid, which reads the saved user agent from JDDWebPersist.
        JDDWebPersist.init(application)
        Log.setLogger(JDDWebLogger)
        initJdHybrid(application)

        hasInit = true
    }

    @JvmStatic
    fun hasInit():Boolean {
        return hasInit
    }

    @JvmStatic
    fun updateHybridSettings(key: String, value: String?) {
        // "userAgent" has no field and is saved through JDDWebPersist instead, so the next init
        // puts it into the default settings. Keys not listed here only reach HybridSDK.
        when (key) {
            "pin" -> {
                userPin = value
            }
            "uuid" -> {
                deviceUuid = value
            }
            "build" -> {
                appVersionCode = value
            }
            "userAgent" -> {
                JDDWebPersist.saveUserAgent(value)
            }
            "clientVersion" -> {
                appVersionName = value
            }
            "d_brand" -> {
                deviceBrand = value
            }
            "d_model" -> {
                deviceModel = value
            }
            "osVersion" -> {
                osVersion = value
            }
        }
        // Runs for every key, matched or not, and also when the value is null.
        HybridSDK.updateSettings(key, value)
    }

    @JvmStatic
    fun isDebugMode(): Boolean {
        return isDebugMode;
    }

    @JvmStatic
    fun initTencentX5(application: Application) {
        // The flag is set before the SDK calls, so any later call returns here at once.
        if (hasInitTencentX5) {
            return
        }
        hasInitTencentX5 = true
        // 启动x5加载
        QbSdk.initX5Environment(
            application,
            object : QbSdk.PreInitCallback {
                // Both callbacks are empty, so the result of X5 loading is not used here.
                override fun onViewInitFinished(isX5: Boolean) {}
                override fun onCoreInitFinished() {}
            }
        )
        QbSdk.initTbsSettings(
            hashMapOf<String, Any>(
                "use_speedy_classloader" to true,
                "use_dexloader_service" to true,
            )
        )
    }


    private fun initJdHybrid(application: Application) {

        val defaultSettings = HashMap<String, String>()

        // Null and empty strings are both left out of the map. For example, osVersion "" adds no
        // "osVersion" key, while "14" adds "osVersion" to "14".
        osVersion?.let { if (it.isNotEmpty()) it else null }?.let { defaultSettings["osVersion"] = it }
        deviceBrand?.let { if (it.isNotEmpty()) it else null }?.let { defaultSettings["d_brand"] = it }
        deviceModel?.let { if (it.isNotEmpty()) it else null }?.let { defaultSettings["d_model"] = it }
        deviceUuid?.let { if (it.isNotEmpty()) it else null }?.let { defaultSettings["uuid"] = it }
        appVersionName?.let { if (it.isNotEmpty()) it else null }?.let { defaultSettings["clientVersion"] = it }
        appVersionCode?.let { if (it.isNotEmpty()) it else null }?.let { defaultSettings["build"] = it }
        userPin?.let { if (it.isNotEmpty()) it else null }?.let { defaultSettings["pin"] = it }

        // The saved user agent is not checked for empty, unlike the fields above.
        JDDWebPersist.getUserAgent()?.let { defaultSettings["userAgent"] = it }

        HybridSDK.initSettings(defaultSettings)

            // Each getter returns the field's current value, so updates made through
            // updateHybridSettings show in later reads.
            WebPerfMonitor.init(application, object : WebPerfMonitor.PerfSettings {
                override fun getVersion(): String? {
                    return appVersionName
                }
                override fun getBuild(): String? {
                    return appVersionCode
                }
                override fun getAppId(): String? {
                    return draAppId
                }
                override fun getGuid(): String? {
                    return deviceUuid
                }
                override fun getPin(): String? {
                    return userPin
                }
            })
        // Download and config events go to onPerfEvent under the names "downloaded" and
        // "configGot".
        PerfMtaUtils.setCustomMtaSender(object : PerfMtaUtils.CustomMtaSender {
            override fun onDownloaded(data: HashMap<String, String>) {
                onPerfEvent?.invoke("downloaded", data)
            }

            override fun onConfigGot(data: HashMap<String, String>) {
                onPerfEvent?.invoke("configGot", data)
            }
        })

        // 错误上报
        ExceptionUtils.setExceptionReporter { _, data ->
            onPerfEvent?.invoke("exception", data)
        }

        // Called last, after the settings map and all reporters are in place.
        HybridSDK.initSDK(application, hybridAppId, isDebugMode)
    }
}
