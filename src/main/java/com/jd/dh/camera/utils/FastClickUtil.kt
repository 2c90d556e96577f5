/*
 * Blocks repeated clicks on the same id by keeping a shared map of each id's last accepted click
 * time.
 */
package com.jd.dh.camera.utils

object FastClickUtil {
    // 两次点击时间间隔，单位毫秒
    private val MIN_CLICK_DELAY_TIME = 500
    private var lastClickTimeRecords: MutableMap<Int, Long> = mutableMapOf()

    /**
     * Returns false and records the time when at least 500 ms have passed since that id's last
     * accepted click. Rejected clicks do not reset the timer.
     */
    fun isFastClick(id: Int): Boolean {
        var flag: Boolean
        val currentTime = System.currentTimeMillis()
        val lastClickTime = lastClickTimeRecords.get(id) ?: 0L
        val gap = currentTime - lastClickTime
        if (gap >= MIN_CLICK_DELAY_TIME) {
            lastClickTimeRecords.put(id, currentTime)
            flag = true
        } else {
            flag = false
        }
        return !flag
    }
}
