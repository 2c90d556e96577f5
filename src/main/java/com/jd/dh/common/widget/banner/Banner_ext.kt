/*
 * Maps a banner page position to a data index, skipping one padding page at each end when
 * infinite.
 */
package com.jd.dh.common.widget.banner

/**
 * 计算positon
 */
fun calculateIndex(currPage: Int, totalPage: Int, isInfiniteScroll: Boolean): Int {
    var currPageTemp = currPage
    if (isInfiniteScroll) {
        // For example, with totalPage 5: 0→2, 4→0, 2→1.
        currPageTemp = when (currPageTemp) {
            0 -> totalPage - 3
            totalPage - 1 -> 0
            else -> currPageTemp - 1
        }
    }
    return currPageTemp
}
