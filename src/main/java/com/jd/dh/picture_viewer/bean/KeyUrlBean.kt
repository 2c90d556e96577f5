/*
 * Wraps one nullable string value held in data.
 */
package com.jd.dh.picture_viewer.bean

data class KeyUrlBean(
    val data: String?
)
