/*
 * Checks nullable strings for phone-number and password formats, and parses integers leniently
 * with a default fallback. Null or empty input fails each check, and each call compiles its
 * pattern again.
 */
package com.jd.dh.common.utils

import java.util.regex.Pattern

fun String?.isMobile(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    val pattern = "^1[0-9]{10}$" //手机号码规则：以1开头的11位数字
    val p = Pattern.compile(pattern)
    val m = p.matcher(this)
    return m.matches()
}

fun String?.isPwdCorrect(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    // The lookaheads reject strings made only of digits, only of letters, or only of other
    // characters. For example, abc123 passes, abcdef fails, and ab1 fails on length.
    val pattern = "^(?![0-9]+\$)(?![a-zA-Z]+\$)(?!([^(0-9a-zA-Z)])+\$)[\\S]{6,20}$" //不能全为数字、全为字母或全为其他字符，6-20个非空白字符
    val p = Pattern.compile(pattern)
    val m = p.matcher(this)
    return m.matches()
}

fun String?.isPwdValid(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    // 不能全为数字、全为字母或全为其他字符，6-16个非空白字符
    val pattern = "^(?![0-9]+\$)(?![a-zA-Z]+\$)(?!([^(0-9a-zA-Z)])+\$)[\\S]{6,16}$"
    return Pattern.compile(pattern).matcher(this).matches()
}

fun String?.getInt(defaultValue: Int = 0): Int {
    if (this.isNullOrBlank()) {
        return defaultValue
    }
    // Any non-digit, including a leading minus or plus sign, returns the default, so negative
    // numbers are never parsed.
    for (i in 0 until length) {
        if (!this[i].isDigit()) {
            return defaultValue
        }
    }
    // toInt can still fail on overflow. For example, 99999999999 exceeds the Int range and yields
    // the default.
    try {
        return this.toInt()
    } catch (e: Exception) {
    }
    return defaultValue
}
