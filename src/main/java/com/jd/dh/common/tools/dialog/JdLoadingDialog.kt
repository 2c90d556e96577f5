/*
 * A spinner dialog that can't be cancelled. Each show() records it, so the static dismiss() can
 * close it from anywhere.
 */
package com.jd.dh.common.tools.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import java.lang.ref.WeakReference

/**
 * A modal loading spinner; the companion's dismiss() closes the one on screen.
 */
class JdLoadingDialog(context: Context) : Dialog(context) {
    init {
        setCancelable(false)
        setContentView(ProgressBar(context))
    }

    override fun show() {
        super.show()
        // Only the latest shown dialog is kept, and weakly, so this reference alone doesn't keep
        // it alive.
        current = WeakReference(this)
    }

    companion object {
        private var current: WeakReference<JdLoadingDialog>? = null

        fun dismiss() {
            current?.get()?.takeIf { it.isShowing }?.dismiss()
            current = null
        }
    }
}
