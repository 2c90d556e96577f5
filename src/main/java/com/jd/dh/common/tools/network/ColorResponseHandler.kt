/*
 * Maps each reply to a one-item stream when code is 0, or otherwise to an error stream carrying
 * the code and a message.
 */
package com.jd.dh.common.tools.network

import rx.Observable
import rx.functions.Func1

class ColorResponseHandler<T> : Func1<ColorResponse<T>, Observable<ColorResponse<T>>> {

    override fun call(res: ColorResponse<T>): Observable<ColorResponse<T>> =
        if (res.code != 0) {
            // echo is used when it is non-empty; otherwise msg is used, even if it is null.
            if (res.echo != null && res.echo.isNotEmpty()) {
                Observable.error(ColorCodeException(res.code, res.echo))
            } else {
                Observable.error(ColorCodeException(res.code, res.msg))
            }

        } else {
            Observable.just(res)
        }
}
