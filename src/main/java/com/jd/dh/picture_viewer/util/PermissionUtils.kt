/*
 * Reports whether one runtime permission is granted, treating a null context as not granted
 * instead of failing.
 */
package com.jd.dh.picture_viewer.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {
    @JvmStatic
    fun checkPermission(context: Context?, permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
