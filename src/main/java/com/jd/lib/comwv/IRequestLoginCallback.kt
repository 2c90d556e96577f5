/*
 * Reports the result of a login check as a login flag, or as a failure.
 */
package com.jd.lib.comwv

import org.json.JSONException

interface IRequestLoginCallback {
    @Throws(JSONException::class)
    fun onSuccess(isLogin: Boolean)
    fun onFail()
}
