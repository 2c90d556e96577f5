/*
 * Generic reply envelope; ColorResponseHandler treats any nonzero code as failure.
 */
package com.jd.dh.common.tools.network

import java.io.Serializable

data class ColorResponse<T>(val code: Int, val success: Boolean?, val msg: String?, val echo: String?, val data: T) : Serializable
