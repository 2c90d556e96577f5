/*
 * Carries an event kind plus local picture paths and an upload path.
 */
package com.jd.dh.common.event

class FlutterEvent {

    var type = FlutterEventType.NONE
    var picLocalPath: ArrayList<String>? = null
    var picUpPath: String = ""
}
