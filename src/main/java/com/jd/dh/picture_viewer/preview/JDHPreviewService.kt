/*
 * Lets callers start this IntentService as a foreground service. The companion's startService uses
 * startForegroundService on API 26 and above and startService below that. On those newer versions
 * each onStartCommand first registers a minimum-importance notification channel, then calls
 * startForeground with a notification on that channel. Only after that does it hand the intent to
 * IntentService's normal queue.
 */
package com.jd.dh.picture_viewer.preview

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationCompat

class JDHPreviewService : IntentService("preViewService") {

    /**
     * One number serves as both the channel id (as its string form) and the id of the foreground
     * notification.
     */
    private val channelIdContent = 0x3E8

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start request: a service started with startForegroundService must call
        // startForeground soon after, or the system stops it.
        startForegroundOverO()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startForegroundOverO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建渠道
            val name = "大图预览"
            val importance = NotificationManager.IMPORTANCE_MIN
            // Minimum importance keeps the required notification as unobtrusive as the system
            // allows; re-creating a channel with the same id on later starts does not add a second
            // channel.
            val channel = NotificationChannel(channelIdContent.toString(), name, importance)
            // 注册渠道
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            val notification = getNotification()
            // 绑定前台服务
            startForeground(channelIdContent, notification)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {

    }

    fun getNotification(): Notification {
        return createNormalNotification("")
    }

    /**
     * With empty content this returns a bare notification tied to the channel; getNotification
     * always passes an empty string, so that branch is the one taken.
     */
    private fun createNormalNotification(content: String): Notification {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelIdContent.toString())
        if (TextUtils.isEmpty(content)) {
            return builder.build()
        }
        builder.setContentTitle("")
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .build()

        return builder.build()
    }


    override fun onBind(p0: Intent?): IBinder? {
        return null
    }


    companion object {
        fun startService(context: Context, intent: Intent) {
            // Below API 26 there is no foreground-start requirement, so a plain start is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

}
