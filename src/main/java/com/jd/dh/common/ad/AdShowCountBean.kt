package com.jd.dh.common.ad

/**
 * Show counts of one ad, keyed by the local midnight of each day.
 */
data class AdShowCountBean(val id: String?, val showTimes: MutableMap<Long, Int>)
