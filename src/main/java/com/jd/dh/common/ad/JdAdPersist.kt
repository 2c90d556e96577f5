/*
 * Keeps splash-ad strings in the private preferences file "jdh_ad". init must run once before any
 * other call, since until then the lateinit field throws on access.
 */
package com.jd.dh.common.ad

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * Splash-ad storage: the cached ad and its per-day show counts, in preferences of their own.
 */
class JdAdPersist private constructor() {

    companion object {
        private lateinit var config: SharedPreferences

        @JvmStatic
        fun init(application: Application) {
            config = application.getSharedPreferences("jdh_ad", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getString(key: String, defaultValue: String): String = config.getString(key, defaultValue) ?: defaultValue

        @JvmStatic
        fun putString(key: String, value: String) {
            // apply() writes to disk in the background, while getString sees the new value at
            // once.
            config.edit().putString(key, value).apply()
        }

        @JvmStatic
        fun remove(key: String) {
            config.edit().remove(key).apply()
        }
    }
}
