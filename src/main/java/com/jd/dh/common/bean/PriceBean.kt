package com.jd.dh.common.bean

/**
 * A gateway error body read without its envelope: only its code, as text.
 */
data class PriceBean(
        var code: String? = null
)
