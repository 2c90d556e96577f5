/*
 * Rewrites image URLs using a per-type rule table read from server config. A scheme-less path
 * starting with "jfs" gets a prefix, either the type's halfPath or a fixed default host. A URL
 * with a scheme has its first matching completePath key replaced by the mapped value. fixUrl only
 * reads the shared pathMap, so getInstance must run first for the rules to be loaded.
 */
package com.jd.dh.common.utils

import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jd.dh.common.bean.PathBean
import com.jd.health.berlinlib.tool.serverconfig.BerlinServerConfig
import java.util.HashMap

class FixImgUrl private constructor() {
    fun fixUrl(url: String, type: String): String {
        var url = url
        if (TextUtils.isEmpty(url)) {
            return url
        }
        // If the parsed config produced null, pathMap is null, item is null and the default rules
        // apply.
        val item = pathMap?.get(type)
        val scheme: String? = try {
            val uri = Uri.parse(url)
            uri.scheme
        } catch (e: Exception) {
            ""
        }
        // Example: "a/b.png" has no scheme and does not start with "jfs", so it returns unchanged,
        // while "jfs/t1/x.jpg" goes on to be prefixed.
        if (TextUtils.isEmpty(scheme) && !url.startsWith("jfs")) {
            return url
        }
        // With no rule for this type, only scheme-less paths change, and full URLs return as
        // given.
        if (item == null) {
            //空则走默认的前缀路径
            if (TextUtils.isEmpty(scheme)) {
                url = "https://img30.360buyimg.com/yiyaoapp/$url"
            }
        } else {
            val halfPath = item.halfPath
            val completePath = item.completePath
            if (TextUtils.isEmpty(scheme)) {
                // 通配优先，无配置项设置默认路径
                if (TextUtils.isEmpty(halfPath)) {
                    url = "https://img30.360buyimg.com/yiyaoapp/$url"
                } else {
                    url = halfPath + url
                }
            } else {
                if (completePath == null || completePath.isEmpty()) return url
                var oc: String? = null
                // The first key that prefixes the URL wins. String.replace then swaps every
                // occurrence of that key, not only the leading one. A null mapped value becomes an
                // empty string, which strips the prefix.
                for (c: String in completePath.keys) {
                    if (url.startsWith(c)) {
                        oc = c
                        break
                    }
                }
                if (oc == null) return url
                val n = completePath[oc]
                val fixS = n?.toString() ?: ""
                url = url.replace(oc, fixS)
            }
        }
        return url
    }

    companion object {
        @Volatile
        private var instance: FixImgUrl? = null
        private var pathMap: MutableMap<String, PathBean>? = HashMap()

        /**
         * Creating the instance triggers one config fetch. If parsing fails, the exception is
         * printed and the previous map is kept.
         */
        @Synchronized
        fun getInstance(): FixImgUrl {
            if (instance == null) {
                synchronized(
                    FixImgUrl::class.java
                ) {
                    instance = FixImgUrl()
                    val paramsJson = BerlinServerConfig.getInstance()
                            .fetchServerConfigData("imageReplace", "scenarioImageReplace")
                    if (paramsJson != null) {
                        try {
                            pathMap = Gson().fromJson(paramsJson.toString(), object : TypeToken<MutableMap<String, PathBean>>() {}.type)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return instance!!
        }

        @Synchronized
        fun unRegister() {
            instance = null
        }
    }
}
