/*
 * Extension form, so calls can chain after Transformations.map.
 */
package com.jd.dh.common.tools.mvvm

import androidx.lifecycle.LiveData

fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T> {
    return LiveDataUtil.distinctUntilChanged(this)
}
