/*
 * Throwable that carries a numeric code alongside its message.
 */
package com.jd.dh.common.tools.network

class ColorHttpException(val code: Int, msg: String) : Throwable(msg)
