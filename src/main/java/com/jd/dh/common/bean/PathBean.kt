/*
 * Holds a path as an optional string map and an optional partial string.
 */
package com.jd.dh.common.bean

data class PathBean(
        var completePath: Map<String, String>?,
        var halfPath: String?
)
