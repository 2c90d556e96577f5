/*
 * Lists event kinds: none as the default, resume, and picture upload.
 */
package com.jd.dh.common.event

enum class FlutterEventType {
    NONE,
    RESUME,
    UPLOAD_PIC,
}
