/*
 * Shows short custom-layout toasts through the application context, so callers need no Activity.
 * Plain messages go through toast(), which uses the simple layout and default placement. success,
 * fail, warn and fail1 all end in the icon overload of showSuccessOrFailToast, which first
 * dismisses the loading dialog and then shows a centered icon-plus-text toast.
 */
package com.jd.dh.common.tools.toast

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.jd.dh.common.AppParam
import com.jd.dh.common.R
import com.jd.dh.common.tools.dialog.JdLoadingDialog

/**
 * JdToast
 */
class JdToast private constructor() {

    companion object {

        /**
         * show common toast
         * @param msgResId int resource id from message
         */
        @JvmStatic
        fun toast(msgResId: Int) {
            // Resolves the text with the application's resources, then reuses the String overload,
            // so both paths show the same layout.
            val msg = AppParam.application.getString(msgResId)
            toast(msg)
        }

        /**
         * show common toast
         * @param msg string message
         */
        @JvmStatic
        fun toast(msg: String) {
            val toast = Toast(AppParam.application)
            // With a null parent the layout root's own layout parameters are not applied; a new
            // view and a new Toast are built on every call.
            val rootView = LayoutInflater.from(AppParam.application).inflate(R.layout.common_toast_simple, null, false)
            val tvMsg = rootView.findViewById<TextView>(R.id.common_toast_simple_text)
            tvMsg.setText(msg)
            toast.view = rootView
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
        }

        /**
         * show success ui
         */
        @JvmStatic
        fun success(msg: String) {
            showSuccessOrFailToast(true, msg)
        }

        /**
         * show fail ui
         */
        @JvmStatic
        fun fail(msg: String) {
            showSuccessOrFailToast(false, msg)
        }

        /**
         * show warn ui
         */
        @JvmStatic
        fun warn(msg: String) {
            // Passes the same fail drawable that fail() gets through the Boolean overload, so warn
            // and fail differ only by the message passed.
            showSuccessOrFailToast(R.drawable.common_ic_toast_fail, msg)
        }

        @JvmStatic
        fun fail1(msg: String) {
            showSuccessOrFailToast(R.drawable.common_ic_upgrade_dialog_cancel, msg)
        }

        /**
         * @param iconRes resource id from icon image
         * @param msg     string of message
         */
        private fun showSuccessOrFailToast(iconRes: Int, msg: String) {
            // Closes any loading dialog first, so a result toast and the loading dialog are not
            // left up together.
            JdLoadingDialog.dismiss()
            val toast = Toast(AppParam.application)

            val rootView = LayoutInflater.from(AppParam.application).inflate(R.layout.common_toast_success_fail, null, false)
            val tvMsg = rootView.findViewById<TextView>(R.id.common_toast_tv_message)
            tvMsg.setText(msg)
            val ivImage = rootView.findViewById<ImageView>(R.id.common_toast_iv_image)
            ivImage.setImageResource(iconRes)
            toast.view = rootView
            toast.duration = Toast.LENGTH_SHORT
            // Unlike toast(), this one is centered with no offset.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        private fun showSuccessOrFailToast(success: Boolean, msg: String) {
            // Maps the flag to an icon, with true giving the success drawable and false the fail
            // drawable, then delegates to the Int overload.
            showSuccessOrFailToast(if (success) R.drawable.common_ic_toast_success else R.drawable.common_ic_toast_fail, msg)
        }
    }
}
