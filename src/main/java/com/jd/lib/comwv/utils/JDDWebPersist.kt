/*
 * Stores the web user agent in a private SharedPreferences file, which init must open first.
 * Before init, saving does nothing and reading returns null. Empty strings are never saved or
 * returned.
 */
package com.jd.lib.comwv.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

object JDDWebPersist {
    private var config: SharedPreferences? = null
    private const val KEY_USER_AGENT = "web_ua"
    fun init(application: Application) {
        config = application.getSharedPreferences("jdd_web_sp", Context.MODE_PRIVATE)
    }

    fun saveUserAgent(userAgent: String?) {
        userAgent?.takeIf { it.isNotEmpty() }?.let { userAgent ->
            config?.edit()?.putString(KEY_USER_AGENT, userAgent)?.apply()
        }
    }

    fun getUserAgent(): String? {
        return config?.getString(KEY_USER_AGENT, null)?.takeIf { it.isNotEmpty() }
    }

}
