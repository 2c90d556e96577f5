/*
 * Creates an MMKV storage folder named mmkv_user under the app's files directory and initializes
 * MMKV there.
 */
package com.jd.dh

import android.app.Application
import com.tencent.mmkv.MMKV

fun getPreViewCachePath(app: Application): String {
    return "${app.filesDir.absolutePath}/mmkv_user"
}

fun initPreViewMMKV(app: Application) :String{
    val path = getPreViewCachePath(app)
    MMKV.initialize(app, path)
    return path
}
