/*
 * Groups RxJava 1 subscriptions under string tags so a caller can unsubscribe a whole group at
 * once, and builds one-second timer observables. addSubscription and dispose(tag) share
 * subscriptionMap, which has no synchronization. dispose(tag) unsubscribes each subscription in
 * the list but leaves the list in the map. Both timers tick on the io scheduler and deliver on the
 * Android main thread.
 */
package com.jd.dh.video_inquire.utils

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxHelper {


    private val subscriptionMap: MutableMap<String, MutableList<Subscription>> = mutableMapOf()

    fun addSubscription(tag: String, subscription: Subscription?) {
        // Null or already-unsubscribed subscriptions are dropped here, so the !! below never meets
        // null.
        if (isDisposed(subscription)) {
            return
        }
        subscriptionMap.getOrPut(tag, { mutableListOf() }).add(subscription!!)
    }

    fun dispose(tag: String) {
        subscriptionMap[tag]?.forEach {
            dispose(it)
        }
    }

    /**
     * Counts down. For seconds = 3 it emits 3, 2, 1, one per second, starting after the first
     * second, then completes.
     */
    fun countDownBySecond(seconds: Int): Observable<Int> =
        Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
            .take(seconds)
            .map { seconds - it.toInt() }
            .observeOn(AndroidSchedulers.mainThread())


    @JvmStatic
    fun tickBySecond(limit: Int = -1): Observable<Int> =
        Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
            .let {
                if (limit > 0) {
                    it.take(limit)
                } else {
                    it
                }
            }
            .map { it.toInt() + 1 }
            .observeOn(AndroidSchedulers.mainThread())


    @JvmStatic
    fun dispose(vararg subscription: Subscription?) {
        subscription.forEach {
            if (it != null && !it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

    @JvmStatic
    fun isDisposed(subscription: Subscription?) = subscription?.isUnsubscribed ?: true
}
