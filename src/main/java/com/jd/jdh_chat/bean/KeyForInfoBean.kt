/*
 * Holds a URL paired with a first image URL, both nullable.
 */
package com.jd.jdh_chat.bean

data class KeyForInfoBean(
    var url: String?,
    var firstImgUrl: String?
    )
