package com.jd.dh.picture_viewer.preview

/**
 * Handler message code for the seek timer. It must not clash with other codes handled by the same
 * Handler.
 */
const val MSG_SEEK_TIMER = 0x1001
