@file:JvmName("ExtensionsKt")

package com.jd.dh.common.tools.network

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * common response handle
 */
fun <T> Observable<ColorResponse<T>>.handleResponse(): Observable<ColorResponse<T>> =
        flatMap(ColorResponseHandler<T>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
