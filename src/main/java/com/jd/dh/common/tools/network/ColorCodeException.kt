package com.jd.dh.common.tools.network

/**
 * A gateway reply whose code is not 0 (see ColorResponseHandler), with its message.
 */
class ColorCodeException(val code: Int, msg: String?) : Throwable(msg)
