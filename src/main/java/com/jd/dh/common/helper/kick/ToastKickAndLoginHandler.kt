package com.jd.dh.common.helper.kick

import android.widget.Toast
import com.jd.dh.common.Constants

/**
 * Tells of a forced logout with a toast.
 */
object ToastKickAndLoginHandler : IKickAndLoginHandler {
    override fun onKick(msg: String) {
        Toast.makeText(Constants.mAppContext, msg, Toast.LENGTH_LONG).show()
    }
}
