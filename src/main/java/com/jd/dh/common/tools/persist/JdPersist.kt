/*
 * Stores ints, strings, booleans, longs and Serializable objects in the application's default
 * SharedPreferences through static methods on the companion. init must run first, because every
 * other method reads the lateinit config it sets. putAny turns objects into Base64 text, getAny
 * turns that text back into objects, and add builds on the pair to append to a stored list. Writes
 * use apply, so they take effect in memory at once while the disk write happens later.
 */
package com.jd.dh.common.tools.persist

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * 持久化类
 */
class JdPersist private constructor() {

    companion object {
        /**
         * Set only by init; any access before that throws UninitializedPropertyAccessException.
         */
        private lateinit var config: SharedPreferences

        @JvmStatic
        fun init(application: Application) {
            config = PreferenceManager.getDefaultSharedPreferences(application.baseContext)
        }

        @JvmStatic
        fun getInt(key: String, defaultValue: Int): Int = config.getInt(key, defaultValue)

        @JvmStatic
        fun putInt(key: String, value: Int) {
            config.edit().putInt(key, value).apply()
        }

        @JvmStatic
        fun getString(key: String, defaultValue: String): String = config.getString(key, defaultValue) ?: ""

        @JvmStatic
        fun putString(key: String, value: String?) {
            // A null value is dropped, so whatever the key held before stays in place.
            if (value == null)
                return
            config.edit().putString(key, value).apply()
        }

        @JvmStatic
        fun getBoolean(key: String, defaultValue: Boolean) = config.getBoolean(key, defaultValue)

        @JvmStatic
        fun putBoolean(key: String, value: Boolean) {
            config.edit().putBoolean(key, value).apply()
        }

        @JvmStatic
        fun getLong(key: String, defaultValue: Long): Long = config.getLong(key, defaultValue)

        @JvmStatic
        fun putLong(key: String, value: Long) {
            config.edit().putLong(key, value).apply()
        }

        @JvmStatic
        fun putAny(key: String, obj: Any) {
            if (obj is Serializable) {
                val bytes = ByteArrayOutputStream().apply {
                    ObjectOutputStream(this).writeObject(obj)
                }.toByteArray()

                val encode = String(Base64.encode(bytes, Base64.DEFAULT))
                config.edit().putString(key, encode).apply()

            } else {
                // Nothing is written when the object is not Serializable.
                throw RuntimeException("对象需要实现Serializable接口")
            }
        }

        @JvmStatic
        fun <T> getAny(key: String): T? {
            val value = getString(key, "")
            // Both a missing key and a stored empty string come back as null.
            if (TextUtils.isEmpty(value)) {
                return null
            }
            val bytes = Base64.decode(value.toByteArray(), Base64.DEFAULT)
            // The cast to T is unchecked, so a wrong type shows up as a ClassCastException where
            // the caller uses the result.
            return ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as T
        }

        @JvmStatic
        fun remove(key: String) {
            config.edit().remove(key).apply()
        }

        @JvmStatic
        fun clear() {
            config.edit().clear().apply()
        }

        @JvmStatic
        fun <T> add(key: String, t: T) {
            // Reads the whole list, appends to it and rewrites it, so a key holding [a] becomes
            // [a, b] after add(key, b); t must itself be serializable or writeObject fails.
            var list = getAny<ArrayList<T>?>(key)
            if (list == null) {
                list = ArrayList()
            }
            list.add(t)
            putAny(key, list)
        }

    }

    interface IdentifyProvider {

    }

}
