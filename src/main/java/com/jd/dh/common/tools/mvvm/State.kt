package com.jd.dh.common.tools.mvvm

/**
 * Marker for the state object a [BaseViewModel] holds.
 */
interface State
