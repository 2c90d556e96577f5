/*
 * Decides whether an incoming chat message should raise a system notification, then builds and
 * posts it. notifyRemind runs a chain of checks: main UI showing, own message, session already
 * open, per-contact mute bit, and the global rules in isRule. Only a message that passes all of
 * them reaches the inner Notifier. Notifier reads the unread count, picks a title from msgType,
 * builds the text and a broadcast PendingIntent that carries the message as JSON, and posts it
 * under a static, increasing id. The singleton is built lazily, and clear drops it so the next
 * getInst builds a new Notifier.
 */
package jd.cdyjy.jimcore.tcp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import jd.cdyjy.jimcore.App;
import jd.cdyjy.jimcore.core.ipc_global.MyInfo;
import jd.cdyjy.jimcore.core.utils.LogUtils;
import jd.cdyjy.jimcore.db.DbHelper;
import jd.cdyjy.jimcore.db.dbtable.TbChatMessages;
import jd.cdyjy.jimcore.db.dbtable.TbContacts;
import jd.cdyjy.jimcore.tools.CoreCommonUtils;
import jd.cdyjy.jimcore.tools.GlobalUtils;

public class NotifyUtils {
    public final static String TAG = "NotifyUtils";

    /**
     * Lazily created by getInst; clear() sets it back to null so the next getInst constructs a
     * fresh instance and Notifier.
     */
    private static NotifyUtils mInst = null;
    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized NotifyUtils getInst() {
        if (mInst == null) {
            mInst = new NotifyUtils();
        }

        return mInst;
    }

    /**
     * Filled from the system default notification sound in initNotifyUtils; it stays null when
     * there is no default URI or the lookup throws.
     */
    private Ringtone mRingtone;

    private NotifyUtils() {

        initNotifyUtils();
    }

    /**
     * Only forgets the reference: notifications already posted stay visible, and a caller still
     * holding the old instance keeps using it.
     */
    public static void clear() {
        mInst = null;
    }

    /**
     * Static, so it is shared across instances and is not reset by clear(). In notify,
     * getPendingIntent reads it before notify(notifyId++) increments it, so the request code and
     * the notification id match. For example, the first message gets request code 1 and id 1, then
     * the counter becomes 2, so later messages never replace earlier ones.
     */
    private static int notifyId = 1;

    private Notifier mNotifier;

    /**
     * Wraps the NotificationManager of the context it was built with and keeps no per-message
     * state between calls.
     */
    private class Notifier {
        private Context context;
        private NotificationManager mNotificationManager;
        public static final boolean CANCEL_ALL_MODE = true;

        private Notifier(Context context) {
            this.context = context;
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /**
         * The unread count is looked up before the title check. An empty title returns early, and
         * so does the system title. Null titles from unknown msgType values and "系统" from types 0,
         * 11 and 12 both stop here, so those messages never produce a notification.
         */
        public void notify(TbChatMessages chatMessages) {
            int unreadCount = DbHelper.unreadCountForContact(chatMessages.sid);
            String title = getTitle(chatMessages);
            if (TextUtils.isEmpty(title) || "系统".equals(title.toString())) {
                System.out.println("notify-->>title is null or title is 系统");
                return;
            }
            String content = getContent(chatMessages, unreadCount);
            PendingIntent pendingIntent = getPendingIntent(context, chatMessages);
            Notification notification = getNotification(title, content, pendingIntent, title);

            // Post-increment: this notification uses the current id, and the next one gets id + 1.
            mNotificationManager.notify(notifyId++, notification);
        }

        private String getContent(TbChatMessages chatMessages, int unreadCount) {
            String content = String.format("收到%d条新消息", unreadCount);
            if (MyInfo.mConfig.msg_notify_detail) {
                if(CoreCommonUtils.isFileMsg(chatMessages)){
                    content = CoreCommonUtils.formatFileMsgContent(chatMessages);
                } else if(CoreCommonUtils.isVoiceMsg(chatMessages)){
                    content = CoreCommonUtils.formatVoiceMsgContent(chatMessages);
                } else if (CoreCommonUtils.isImgMsg(chatMessages)) {
                    content = CoreCommonUtils.formatImageMsgContent(chatMessages);
                } else {
                    content = CoreCommonUtils.replaceATUidToName(chatMessages.content);
                }
            }

            return content;
        }

        /**
         * Maps msgType to a title. Types 7–9 give the generic text when app equals the configured
         * appId and the patient name otherwise. Types 10, 13, 16, 20, 23, 24, 25 and 31 give the
         * patient name. Types 0, 11 and 12 give "系统". Types 6, 27–30, 32 and 33 give the generic
         * text. Any other type returns null.
         */
        private String getTitle(TbChatMessages chatMessages) {
            String sender = null;
            switch (chatMessages.msgType) {
                case 7:
                case 8:
                case 9:
                    if(TextUtils.equals(chatMessages.app, App.jimConfig.appId)){
                        return "收到一条新消息";
                    }
                    // A null patient becomes "" and then falls back to "患者", as does a patient
                    // whose name is empty.
                    sender = null != chatMessages.patient ? chatMessages.patient.getName() : "";
                    if (TextUtils.isEmpty(sender)) {
                        sender = "患者";
                    }
                    return sender;
                case 0:
                case 11:
                case 12:
                    return "系统";
                case 10:
                case 13:
                case 16:
                case 20:
                case 23:
                case 24:
                case 25:
                case 31:
                    sender = null != chatMessages.patient ? chatMessages.patient.getName() : "";
                    if (TextUtils.isEmpty(sender)) {
                        sender = "患者";
                    }
                    return sender;
                case 6:
                case 27:
                case 28:
                case 29:
                case 30:
                case 32:
                case 33:
                    return "收到一条新消息";
                default:
                    break;
            }
            return sender;
        }

        public synchronized void cancel(int notificationId) {
            mNotificationManager.cancelAll();
        }

        //按id删除
        public synchronized void cancelForID(int id) {
            // Ids here are the ones handed out from notifyId when the notification was posted.
            mNotificationManager.cancel(id);
        }

        /**
         * notify passes the same string as title and contentTitle; title is only used to build the
         * "title:content" ticker.
         */
        private Notification getNotification(String title, String content, PendingIntent pendingIntent, String contentTitle) {
            // From Android O onward a notification needs a channel. Creating a channel whose id
            // already exists again leaves its importance unchanged, so doing this on every post is
            // harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The configured notifyChannel string serves as both the channel id and its
                // user-visible name.
                NotificationChannel notificationChannel = new NotificationChannel(App.jimConfig.notifyChannel, App.jimConfig.notifyChannel, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                return new Notification.Builder(context, App.jimConfig.notifyChannel)
                        .setSmallIcon(App.jimConfig.notifyIcon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(contentTitle)
                        .setContentText(content)
                        .setTicker(String.format("%s:%s", title, content))
                        .build();
            } else {
                // Before O there are no channels, so DEFAULT_ALL requests the default sound,
                // vibration and lights per notification; from O onward those come from the channel
                // settings instead.
                return new NotificationCompat.Builder(context)
                        .setSmallIcon(App.jimConfig.notifyIcon)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentTitle(contentTitle)
                        .setContentText(content)
                        .setTicker(String.format("%s:%s", title, content))
                        .build();
            }
        }

        /**
         * Targets a receiver in the host package by class name and carries the whole message
         * serialized by Gson as "msgJson", plus the flag "fromDD". Because the request code is the
         * current notifyId, each notification gets its own PendingIntent. FLAG_UPDATE_CURRENT
         * means a reused code would replace the extras.
         */
        private PendingIntent getPendingIntent(Context context, TbChatMessages chatMessages) {
            Intent notifyIntent = new Intent();
            notifyIntent.setClassName(App.getAppContext().getPackageName(), "com.jd.dh.app.push.JDPushClickReceiver");
            Gson gson = new Gson();
            String json = gson.toJson(chatMessages);
            notifyIntent.putExtra("msgJson", json);
            notifyIntent.putExtra("fromDD", true);
            return PendingIntent.getBroadcast(context, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Global policy check. When mMsg5SOnceFlag is set, only a call that finds mMsg5SInformed false
     * gets past the first step, and it sets that flag; while it stays true, later calls return
     * false. Next, notifications disabled in config gives false. If a PC client is online, the
     * result follows msg_notify_pc_online; otherwise it is true.
     */
    private boolean isRule() {
        if (GlobalUtils.mMsg5SOnceFlag) {
            if (GlobalUtils.mMsg5SInformed) {
                return false;
            } else {
                // Set before the remaining checks, so a call that is later rejected, for example
                // because notifications are disabled, still uses up the once-only slot.
                GlobalUtils.mMsg5SInformed = true;
            }
        }

        //检测通知是否启用
        if (!MyInfo.mConfig.msg_notify_enabled) {
            return false;
        }

        if (GlobalUtils.mIsPcOnline) {
            //检测PC在线时，是否提醒通知
            if (MyInfo.mConfig.msg_notify_pc_online) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private boolean isMuteMode(TbChatMessages chatMessages) {
        // Bitmask test: the result is true only when every bit of IS_MUTE_MODE is set in the
        // cached contact options for this sessionKey.
        if ((GlobalUtils.cacheMgr().cacheGetContactOpt(chatMessages.sessionKey) & TbContacts.IS_MUTE_MODE) == TbContacts.IS_MUTE_MODE) {
            return true;
        }

        return false;
    }

    //主界面是否显示中面，如果在显示中，则不提醒
    private boolean isApplicationForeground() {
        // The result is exactly the MyInfo.mMainUiShowing flag; nothing else about the app's state
        // is checked.
        if (MyInfo.mMainUiShowing) {
            return true;
        }

        return false;
    }

    /**
     * The checks run in order, and the first one that fails logs and returns. isRule runs last
     * because it can flip mMsg5SInformed, so messages rejected by earlier checks do not consume
     * the once-only slot.
     */
    public void notifyRemind(TbChatMessages chatMessages) {
        //是否显示中面，主界面在显示中，不提醒
        if (isApplicationForeground()) {
            LogUtils.e( "IncomeCharMsgProcessor-->>notifyRemind.isShowMainUI(msg)，主界面展示中，不提醒");
            return;
        }

        //是不是我发的消息，我发的消息，不提醒
        if (CoreCommonUtils.isRightMsg(chatMessages)) {
            LogUtils.e( "IncomeCharMsgProcessor-->>notifyRemind.CommonUtil.isMySendMsg(msg)，我发的消息， 不提醒");
            return;
        }
        //是否正在会话，正在会话，不展示通知栏
        if (MyInfo.isChatting(chatMessages.sessionKey) == true) {
            LogUtils.e( "IncomeCharMsgProcessor-->>notifyRemind.theSessionIsChatting(msg)，正在会话中，不提醒");
            return;
        }

        if (isMuteMode(chatMessages) == true) {
            LogUtils.e( "IncomeCharMsgProcessor-->>notifyRemind.!isMuteMode(msg)，此联系人屏蔽了消息提醒，不提醒");
            return;
        }

        if (isRule() == false) {
            LogUtils.e( "IncomeCharMsgProcessor-->>notifyRemind.!isRule()");
            return;
        }
        LogUtils.e("TTT", "---------Notify diag" + chatMessages.diag_id);
        // Reached only when every check above has passed.
        mNotifier.notify(chatMessages);
    }

    private void initNotifyUtils() {
        // Bound to the application context available at construction time; it is assigned before
        // the try so that a ringtone failure cannot leave it null.
        mNotifier = new Notifier(App.getAppContext());

        try {
            // Any exception from the ringtone lookup is printed and swallowed, so construction
            // still succeeds without a sound.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (null != notification) {
                mRingtone = RingtoneManager.getRingtone(App.getAppContext(), notification);
                mRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelForID(int id){
        // Delegates to the Notifier; pass an id that was assigned from notifyId when the
        // notification was posted.
        mNotifier.cancelForID(id);
    }
}
