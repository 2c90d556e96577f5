package com.jd.dh.common.tools.mvvm

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import kotlin.reflect.KProperty1
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Base ViewModel holding a [State] in LiveData.
 * Subscriptions passed to [takeOverLifecycle] are unsubscribed in [onCleared].
 */
open class BaseViewModel<T : State>(initialState: T) : ViewModel() {
    private val state: MutableLiveData<T> = MutableLiveData()
    private val compositeSubscription: CompositeSubscription by lazy { CompositeSubscription() }

    init {
        // Assigning value asserts the main thread, so this view model must be constructed on the
        // main thread.
        state.value = initialState
    }

    fun setState(reducer: T.() -> T){
        // The non-null assertion relies on init having set a value. setValue is only legal on the
        // main thread. Other threads post the reducer itself, so that it runs there on the state
        // that the reducers posted before it left; getState returns the old state until it has run.
        if (Looper.getMainLooper() == Looper.myLooper()){
            state.value = state.value!!.reducer()
        }else{
            Handler(Looper.getMainLooper()).post { state.value = state.value!!.reducer() }
        }
    }

    fun getState(): T {
        return state.value!!
    }

    fun takeOverLifecycle(subscription: Subscription) {
        compositeSubscription.add(subscription)
    }

    // pick maps the selected state properties into a tuple LiveData that only emits when the tuple changes
    fun <A> pick(prop1: KProperty1<T, A?>): LiveData<Tuple1<A?>> {
        // Each state change is mapped to a new tuple. Downstream sees it only when it differs from
        // the previous tuple by equals, so changes to properties that were not picked are dropped.
        return Transformations.map(state) { Tuple1(prop1.get(it)) }.distinctUntilChanged()
    }

    fun <A, B> pick(prop1: KProperty1<T, A?>, prop2: KProperty1<T, B?>): LiveData<Tuple2<A?, B?>> {
        return Transformations.map(state) { Tuple2(prop1.get(it), prop2.get(it))
        }.distinctUntilChanged()

    }

    fun <A, B, C> pick(prop1: KProperty1<T, A?>, prop2: KProperty1<T, B?>, prop3: KProperty1<T, C?>)
            : LiveData< Tuple3<A?, B?, C?> > {
        return Transformations.map(state) { Tuple3(prop1.get(it), prop2.get(it), prop3.get(it)) }.distinctUntilChanged()
    }

    fun <A, B, C, D> pick(prop1: KProperty1<T, A?>, prop2: KProperty1<T, B?>,
                          prop3: KProperty1<T, C?>, prop4: KProperty1<T, D?>): LiveData< Tuple4<A?, B?, C?, D?> > {
        return Transformations.map(state) { Tuple4(prop1.get(it), prop2.get(it), prop3.get(it), prop4.get(it)) }.distinctUntilChanged()
    }

    fun <A, B, C, D, E> pick(prop1: KProperty1<T, A?>, prop2: KProperty1<T, B?>,
                             prop3: KProperty1<T, C?>, prop4: KProperty1<T, D?>,
                             prop5: KProperty1<T, E?>):
            LiveData< Tuple5<A?, B?, C?, D?, E?> > {
        return Transformations.map(state) { Tuple5(prop1.get(it), prop2.get(it), prop3.get(it), prop4.get(it), prop5.get(it)) }.distinctUntilChanged()
    }

    fun <A, B, C, D, E, F> pick(prop1: KProperty1<T, A?>, prop2: KProperty1<T, B?>,
                                prop3: KProperty1<T, C?>, prop4: KProperty1<T, D?>,
                                prop5: KProperty1<T, E?>, prop6: KProperty1<T, F?>)
            : LiveData< Tuple6<A?, B?, C?, D?, E?, F?> > {
        return Transformations.map(state) {
            Tuple6(prop1.get(it), prop2.get(it), prop3.get(it), prop4.get(it), prop5.get(it), prop6.get(it)) }
            .distinctUntilChanged()
    }

    fun <A, B, C, D, E, F, G> pick(
            prop1: KProperty1<T, A?>,
            prop2: KProperty1<T, B?>,
            prop3: KProperty1<T, C?>,
            prop4: KProperty1<T, D?>,
            prop5: KProperty1<T, E?>,
            prop6: KProperty1<T, F?>,
            prop7: KProperty1<T, G?>
    ): LiveData<Tuple7<A?, B?, C?, D?, E?, F?, G?>> {
        return Transformations.map(state) {
            Tuple7(prop1.get(it), prop2.get(it), prop3.get(it), prop4.get(it), prop5.get(it), prop6.get(it), prop7.get(it))
        }.distinctUntilChanged()
    }

    override fun onCleared() {
        // Skips the call when nothing was ever added or everything is already unsubscribed.
        compositeSubscription.takeIf { it.hasSubscriptions() && !it.isUnsubscribed }?.unsubscribe()
        super.onCleared()
    }
}
