/*
 * Subclass of MediaController built from a Context that adds no behaviour of its own.
 */
package com.jd.dh.camera.videoApi

import android.content.Context
import android.widget.MediaController

class CustomController(context: Context): MediaController(context) {

    private fun init(){
    }

}
