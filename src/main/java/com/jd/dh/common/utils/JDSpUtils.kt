/*
 * Static wrapper over one private SharedPreferences file for primitives, strings and serialized
 * objects. init must run first, because every other method reads the lateinit config and throws if
 * it is unset. Writes use apply, so memory updates immediately and the disk write happens
 * asynchronously. putAny, getAny and add store objects as Base64 text of their Java-serialized
 * bytes, and add combines the other two to keep an appendable list per key.
 */
package com.jd.dh.common.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.jvm.JvmStatic

class JDSpUtils {
    companion object {
        lateinit var application: Application
        private lateinit var config: SharedPreferences

        @JvmStatic
        fun init(application: Application) {
            this.application = application
            config = application.getSharedPreferences("jdd_global_sp", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun getInt(key: String, defaultValue: Int): Int {
            return config.getInt(key, defaultValue)
        }

        @JvmStatic
        fun putInt(key: String, value: Int) {
            config.edit().putInt(key, value).apply()
        }

        @JvmStatic
        fun getString(key: String, defaultValue: String): String {
            return config.getString(key, defaultValue) ?: ""
        }

        @JvmStatic
        fun putString(key: String, value: String?) {
            // A null value is ignored, so any existing entry stays in place instead of being
            // removed.
            if (value != null) {
                config.edit().putString(key, value).apply()
            }
        }

        @JvmStatic
        fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return config.getBoolean(key, defaultValue)
        }

        @JvmStatic
        fun putBoolean(key: String, value: Boolean) {
            config.edit().putBoolean(key, value).apply()
        }

        @JvmStatic
        fun getLong(key: String, defaultValue: Long): Long {
            return config.getLong(key, defaultValue)
        }

        @JvmStatic
        fun putLong(key: String, value: Long) {
            config.edit().putLong(key, value).apply()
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
        fun all(): Map<String, *> {
            return config.all
        }

        /**
         * 对象需要实现Serializable接口
         */
        @JvmStatic
        fun putAny(key: String, obj: Any) {
            // Only the top-level object is checked. A Serializable container holding
            // non-serializable elements still fails inside writeObject with
            // NotSerializableException.
            if (obj is Serializable) {
                val bo = ByteArrayOutputStream()
                val os = ObjectOutputStream(bo)
                os.writeObject(obj)
                val temp = String(Base64.encode(bo.toByteArray(), Base64.DEFAULT))
                config.edit().putString(key, temp).apply()
            } else {
                throw RuntimeException("对象需要实现Serializable接口")
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> getAny(key: String): T? {
            val temp = getString(key, "")
            if (TextUtils.isEmpty(temp)) {
                return null
            }
            // Reverses putAny by Base64-decoding and then deserializing. The cast to T is
            // unchecked, so a type mismatch surfaces only where the caller uses the result.
            val bi = ByteArrayInputStream(Base64.decode(temp.toByteArray(), Base64.DEFAULT))
            val oi = ObjectInputStream(bi)
            return oi.readObject() as T
        }

        @JvmStatic
        fun <T> add(key: String, t: T) {
            // Read-modify-write: each call deserializes the whole list, appends one element and
            // rewrites everything, so the cost grows with list size. A missing key starts a new
            // list.
            val list: ArrayList<T> = getAny(key) ?: ArrayList()
            list.add(t)
            putAny(key, list)
        }
    }
}
