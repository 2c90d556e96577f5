/*
 * Shows a non-cancelable dialog with a spinner beside a message. Builder supplies the fragment
 * manager and stores the message in the arguments, where onCreateDialog reads it back. The
 * companion's current field links the two entry points: show() dismisses the dialog recorded there
 * before recording itself, and the static dismiss() clears it.
 */
package com.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A modal "processing" dialog. One is shown at a time; the static dismiss() closes it.
 */
class CompressLoadingDialog : DialogFragment() {
    /**
     * Set only by Builder; a dialog created directly has none, and its show() returns without
     * showing.
     */
    private var manager: FragmentManager? = null

    fun show() {
        val fm = manager ?: return
        current?.dismissAllowingStateLoss()
        current = this
        show(fm, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps do not close it.
        isCancelable = false
        val content = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            // Padding values are raw pixels, not dp.
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = arguments?.getString(KEY_MESSAGE)
                setPadding(32, 0, 0, 0)
            })
        }
        return Dialog(requireContext()).apply { setContentView(content) }
    }

    class Builder(private val manager: FragmentManager) {
        private var message: String? = null

        fun message(message: String): Builder {
            this.message = message
            return this
        }

        fun build(): CompressLoadingDialog = CompressLoadingDialog().also {
            it.manager = manager
            it.arguments = Bundle().apply { putString(KEY_MESSAGE, message) }
        }
    }

    companion object {
        private const val TAG = "CompressLoadingDialog"
        private const val KEY_MESSAGE = "message"
        private var current: CompressLoadingDialog? = null

        fun dismiss() {
            current?.dismissAllowingStateLoss()
            current = null
        }
    }
}
