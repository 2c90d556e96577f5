/*
 * Base activity that notifies MixPushManager on every resume, after the superclass's onResume has
 * run.
 */
package com.jd.dh.common.tools.base

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.jd.push.lib.MixPushManager

open class JdBaseActivity : AppCompatActivity(){
    override fun onResume() {
        super.onResume()
        MixPushManager.onResume(this as Context)
    }
}
