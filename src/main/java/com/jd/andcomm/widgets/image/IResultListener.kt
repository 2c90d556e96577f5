package com.jd.andcomm.widgets.image

/**
 * Result of an image load.
 */
interface IResultListener<T> {
    fun onSuccess(result: T)

    fun onFail(msg: String)
}
