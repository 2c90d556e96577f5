package com.jd.dh.picture_viewer.util

import java.text.DecimalFormat

/**
 * 计算百分比
 *
 * @param numerator 分子
 * @param denominator 分母
 * @return 百分比字符串，分母为0时返回空串
 */
fun getPercent(numerator: Long, denominator: Long): String {
    if (denominator == 0L) {
        return ""
    }
    // The pattern multiplies by 100 and keeps two decimals, e.g. 1/3 gives "33.33%" and 1/8 gives
    // "12.50%".
    val df1: DecimalFormat = DecimalFormat("##.00%")
    val p1: String = df1.format(numerator * 1.0 / (denominator * 1.0))
    println(p1)
    return p1
}
