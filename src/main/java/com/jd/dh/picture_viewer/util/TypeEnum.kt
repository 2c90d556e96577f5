package com.jd.dh.picture_viewer.util

/**
 * Which picture a resolved URL shows: none, the compressed one or the original.
 */
enum class TypeEnum(val id: Int) {
    NONE(0),
    IMAGECOMPRESS(1),
    IMAGEORIGIN(2)
}
