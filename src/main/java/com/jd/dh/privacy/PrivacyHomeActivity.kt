/*
 * Stands in for the home screen until the privacy policy is accepted. Every entry on the page
 * leads to the same authorize prompt. Confirming that prompt opens the policy dialog. Agreeing
 * stores the consent flag and runs the application's global initialisation. It then posts
 * "late_init" on EventBus and opens the login screen in a fresh task. Back asks for confirmation
 * before closing every activity in the task.
 */
package com.jd.dh.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jd.dh.JDDoctorApp
import com.jd.dh.R
import com.jd.dh.common.dialog.CustomPromptDialog
import com.jd.dh.common.dialog.PrivacyPolicyDialog
import com.jd.dh.common.tools.persist.JdPersist
import com.jd.dh.common.utils.PrivacyTextUtils
import com.jd.dh.common.utils.ScreenUtil
import com.jd.sentry.performance.activity.core.trace.StartUpTrace
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil
import com.weltetia.sdk.deeplink.DeepLinkDispatch
import de.greenrobot.event.EventBus

/**
 * 未同意隐私协议时展示的首页，点击任意入口都会提示先授权隐私协议
 */
class PrivacyHomeActivity : Activity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Marks the start of this activity's creation for startup tracing, before any other work.
        StartUpTrace.recordActivityOnCreateStart("com.jd.dh.privacy.PrivacyHomeActivity")
        super.onCreate(savedInstanceState)

        UnStatusBarTintUtil.setTransparentStatusBar(this)
        setContentView(R.layout.activity_privacy_home)
        // All six entries share the onClick below, so tapping any of them opens the same prompt.
        findViewById<RelativeLayout>(R.id.privacy_home_title).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.privacy_home_mine).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacy_home_common_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacy_home_grab_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacy_home_wait_inquiry).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacy_home_wait_reply).setOnClickListener(this)
    }

    private fun showPrivacyDialog() {
        val privacyDialog = PrivacyPolicyDialog(this, "感谢您下载京东健康宠物医生", "")
        privacyDialog.agree.setOnClickListener { v ->
            JdPersist.putBoolean("isFirstAgree", false)
            // Order on agree: consent flag stored, dialog closed, global init run, "late_init"
            // posted, then navigation to login.
            privacyDialog.dialog.dismiss()
            (application as JDDoctorApp).globalInit()

            // 通知延迟初始化
            EventBus.getDefault().post("late_init")

            // 跳转登录界面
            val url = "jingdong://bundle-login/AccountActivity"
            // CLEAR_TASK with NEW_TASK removes this activity and the rest of the task, so Back
            // from login cannot return here.
            DeepLinkDispatch.startActivityDirect(this, url, null, Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        privacyDialog.disagree.setOnClickListener { privacyDialog.dialog.dismiss() }
        val spannableStringBuilder = PrivacyTextUtils.createFirstServiceAgreement(this)
        privacyDialog.contentTv.text = spannableStringBuilder
        privacyDialog.contentTv.movementMethod = LinkMovementMethod.getInstance()
        // The width is set after show(), to 75% of the screen width, e.g. 1080 px gives 810 px.
        privacyDialog.dialog.show()

        val dialog = privacyDialog.dialog
        val window1 = dialog.window!!
        val layoutParams = window1.attributes
        layoutParams.width = (ScreenUtil.getScreenWidth(this) * 0.75).toInt()
        dialog.window!!.attributes = layoutParams
    }

    override fun onBackPressed() {
        CustomPromptDialog.Builder(this)
            .setMessage("是否退出应用")
            .setTitleShow(false)
            .setCancelable(true)
            .setNegativeButton("取消") { dialog, which -> dialog!!.dismiss() }
            .setPositiveButton("确认") { dialog, which ->
                dialog!!.dismiss()
                // Finishes this activity and every activity below it in the same task.
                finishAffinity()
            }.show()
    }

    private fun showAuthorizeDialog() {
        CustomPromptDialog.Builder(this)
                .setMessage("您如需继续使用该功能，请先阅读并授权隐私协议")
                .setTitleShow(false)
                .setCancelable(true)
                .setNegativeButton("拒绝") { dialog, which -> dialog!!.dismiss() }
                .setPositiveButton("去授权") { dialog, which ->
                    showPrivacyDialog()
                }.show()
    }

    override fun onClick(v: View) {
        // Every registered view gives the same response, so the clicked view is not inspected.
        showAuthorizeDialog()
    }
}
