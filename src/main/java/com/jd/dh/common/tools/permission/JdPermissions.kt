package com.jd.dh.common.tools.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Runtime permissions for an activity: onGranted runs at once when everything is already granted,
 * else after the system prompt grants all; onDenied runs when any is refused. Each pair is the
 * permission and the reason it is needed.
 */
class JdPermissions private constructor(private val activity: ComponentActivity) {
    private var granted: (() -> Unit)? = null
    private var denied: (() -> Unit)? = null

    fun onGranted(block: () -> Unit) = apply { granted = block }

    fun onDenied(block: () -> Unit) = apply { denied = block }

    fun request(vararg permissions: Pair<String, String>) {
        val missing = permissions.map { it.first }
            // From Android 13 the legacy storage permission is never granted, and saving to the album needs none.
            .filter { it != Manifest.permission.WRITE_EXTERNAL_STORAGE || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU }
            .filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            granted?.invoke()
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "jd_permissions_${requests++}", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            if (result.isNotEmpty() && result.values.all { it }) granted?.invoke() else denied?.invoke()
        }
        launcher.launch(missing.toTypedArray())
    }

    companion object {
        private var requests = 0

        fun with(activity: ComponentActivity) = JdPermissions(activity)
    }
}
