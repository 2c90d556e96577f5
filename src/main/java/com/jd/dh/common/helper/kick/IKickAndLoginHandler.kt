package com.jd.dh.common.helper.kick

/**
 * How a screen tells the user of a forced logout.
 */
interface IKickAndLoginHandler {
    fun onKick(msg: String)
}
