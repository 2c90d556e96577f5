/*
 * Re-emits a source's values through a MediatorLiveData only when a predicate returns true.
 */
package com.jd.dh.common.tools.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Utility methods for filtering the delivery of data in a [LiveData].
 */
class LiveDataUtil {
    companion object {
        fun <T> distinctUntilChanged(source:LiveData<T>):LiveData<T>{
            // Each returned LiveData keeps its own lastValue. Because it starts null, a first null
            // value is dropped.
            var lastValue: T? = null
            return filter(source) { value ->
                val changed = lastValue != value
                lastValue = value
                changed
            }
        }

        private fun <T> filter(source:LiveData<T>, func: (T) -> Boolean) : LiveData<T>{
            return MediatorLiveData<T>().also { result ->
                result.addSource(source){ data ->
                    val filteredOut = func(data)
                    // True means the value passes and is emitted.
                    if (filteredOut) {
                        result.setValue(data)
                    }
                }
            }
        }
    }
}
