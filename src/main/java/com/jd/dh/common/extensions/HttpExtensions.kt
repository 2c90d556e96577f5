/*
 * Turns a stream of response wrappers into a stream of their payloads, or errors.
 */
package com.jd.dh.common.extensions

import com.jd.dh.common.tools.network.ColorEmptyException
import com.jd.dh.common.tools.network.ColorHttpException
import com.jd.dh.common.tools.network.ColorResponse
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Success needs code 0 with success null or true; a null payload then fails with
 * ColorEmptyException. Otherwise msg, then echo, gives the ColorHttpException text, else a bare
 * Throwable is emitted; work runs on io and results arrive on the main thread.
 */
fun <T> Observable<ColorResponse<T>>.handleColorRequest(): Observable<T> {
    return flatMap {
        when {
            (it.code == 0) && (it.success == null || it.success) -> {
                when {
                    it.data != null -> Observable.just(it.data)
                    else -> Observable.error(ColorEmptyException(it.code, it.msg
                            ?: ""))
                }
            }
            it.msg != null && it.msg.isNotEmpty() -> Observable.error(ColorHttpException(it.code, it.msg))
            it.echo != null && it.echo.isNotEmpty() -> Observable.error(ColorHttpException(it.code, it.echo))
            else -> Observable.error(Throwable())
        }
    }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
