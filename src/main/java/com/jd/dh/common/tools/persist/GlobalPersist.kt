/*
 * Returns app-private SharedPreferences from a Context, either the file named by DEFAULT_SP or one
 * whose name the caller passes in.
 */
package com.jd.dh.common.tools.persist

import android.content.Context
import android.content.SharedPreferences

object GlobalPersist {
    private const val DEFAULT_SP: String = "global"

    fun get(context: Context): SharedPreferences {
        return context.getSharedPreferences(DEFAULT_SP, Context.MODE_PRIVATE)
    }

    fun get(context: Context, nameSP: String): SharedPreferences {
        return context.getSharedPreferences(nameSP, Context.MODE_PRIVATE)
    }
}
