/*
 * Per-activity UI helper that keeps two loading dialogs, a plain toast and an icon toast (each
 * reused across calls), a lazily created thread pool, a list of tracked HTTP tasks and
 * activity-launch shortcuts. Construction registers foreground status with KickHelper and a local
 * broadcast receiver for "local.notify"; the receiver forwards intents to the BaseHelpInterface
 * until the helper is destroyed. destroy() undoes this: it marks the helper destroyed, closes both
 * dialogs, unregisters the receiver, drops the activity and interface references, shuts the pool
 * down and unregisters foreground status. Methods that use mActivity or mHelperInterface must
 * therefore run before destroy.
 */
package com.jd.dh.common.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.dh.common.R;
import com.jd.dh.common.dialog.DialogUtil;
import com.jd.dh.common.helper.kick.IKickAndLoginHandler;
import com.jd.dh.common.helper.kick.KickHelper;
import com.jd.dh.common.helper.kick.ToastKickAndLoginHandler;
import com.jd.dh.common.tools.log.JdLogger;
import com.jd.dh.common.utils.ExecutorThreadPool;

import java.util.ArrayList;
import java.util.List;

import jd.jszt.jimcore.tools.monitor.HttpTaskRunner;

/**
 * @ClassName BaseHelper
 * @Description base helper
 */
public class BaseHelper {

    private static final String TAG = BaseHelper.class.getSimpleName();
    
    /**
     * Cleared in destroy; openActivity and isRunningForeground use it without a null check, so
     * they need a live helper.
     */
    Activity mActivity;
    private UIBCLocalLightweight mNotifyDataChangedBroadcast;
    BaseHelpInterface mHelperInterface;
    /**
     * Set once in destroy; onLocalLightweightNotify checks it so late broadcasts are ignored.
     */
    boolean mIsDestroy = false;
    private IKickAndLoginHandler mKickAndLoginHandler = ToastKickAndLoginHandler.INSTANCE;
    /**
     * Built by showRequestDialog on its first call and reused afterwards.
     */
    private Dialog mDialog = null;
    /**
     * Built by showRequestDialog2 on its first call and reused; independent of mDialog.
     */
    private Dialog mDialog2 = null;

    protected Toast mToast;
    protected Toast mMyToast;
    private TextView mToastContent;
    private ImageView mToastIcon;
    /**
     * One slot shared by both dialogs: set when either is shown with a task, cleared by either
     * dismiss method or by a cancel.
     */
    private HttpTaskRunner mShutdownTaskOnDialogCancel;

    /**
     * Created lazily in execute and nulled after shutdown, so a later execute builds a new pool.
     */
    private ExecutorThreadPool mExecutorThreadPool;
    
    protected ArrayList<HttpTaskRunner> mTaskList = new ArrayList<HttpTaskRunner>();
    
    
    /**
     * Foreground registration here is matched by the unregister at the end of destroy.
     */
    public BaseHelper(Activity activity, BaseHelpInterface helperInterface, boolean keepScreenOn){
        mActivity = activity;
        mHelperInterface = helperInterface;
        KickHelper.INSTANCE.registerForegroundStatus();
        registerLocalNotifyReceiver();
    }
    
    public void destroy() {
        // Set first so broadcasts arriving during teardown are ignored.
        mIsDestroy = true;
        cancelTasker();
        dismissRequestDialog();
        dismissRequestDialog2();
        unregisterLocalNotifyReceiver();
        // Cleared only after unregisterLocalNotifyReceiver, which still needs mActivity to reach
        // the LocalBroadcastManager.
        mActivity = null;
        mHelperInterface = null;
        shutdownThreadPool();
        KickHelper.INSTANCE.unregisterForegroundStatus();
    }
    
    public void shutdownThreadPool() {
        if (null != mExecutorThreadPool) {
            mExecutorThreadPool.shutdown();
            mExecutorThreadPool = null;
        }
    }
    
    public void execute(Runnable runnable) {
        if (null == mExecutorThreadPool) {
            mExecutorThreadPool = new ExecutorThreadPool();
        }
        mExecutorThreadPool.execute(runnable);
    }
    
    public void setCancelTaskOnDialogDismiss(HttpTaskRunner runner) {
        mShutdownTaskOnDialogCancel = runner;
    }

    @SuppressWarnings("deprecation")
    public void dismissRequestDialog() {
        // Only dismissed, not discarded, so showRequestDialog can show the same object again.
        if (mDialog != null) mDialog.dismiss();
        // dismiss时移除
        mShutdownTaskOnDialogCancel = null;
    }

    public void showRequestDialog(HttpTaskRunner task, String dialogMsg, boolean isCancelabel) {
        // Stored before showing so a cancel of this dialog clears this task.
        mShutdownTaskOnDialogCancel = task;
        showRequestDialog(dialogMsg, isCancelabel);
    }

    @SuppressWarnings("deprecation")
    public void showRequestDialog(String dialogMsg, boolean isCancelabel) {
        // An existing dialog is dismissed and shown again below; dialogMsg reaches DialogUtil only
        // when the dialog is first created. For example, "Loading" on the first call and then
        // "Saving" leaves the dialog built with "Loading".
        if (mDialog != null) {
            mDialog.dismiss();
        } else {
            // Null and empty messages both pass null.
            if (TextUtils.isEmpty(dialogMsg)) {
                mDialog = DialogUtil.createRequestDialog(mActivity, null);
            } else {
                mDialog = DialogUtil.createRequestDialog(mActivity,dialogMsg);
            }
            if (mDialog != null) {
                // On cancel (back key or outside touch, when cancelable), the stored task is
                // dropped and the interface is told.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mShutdownTaskOnDialogCancel != null) {
                            mShutdownTaskOnDialogCancel = null;
                        }
                        mHelperInterface.onRequestDialogCancel();
                    }
                });
            }
        }

        if (mDialog != null) {
            mDialog.show();
            // Applied on every call, so one reused dialog can be cancelable on one request and not
            // on the next.
            mDialog.setCancelable(isCancelabel);
        }
    }
    
    /**
     * 隐藏菊花
     */
    public void dismissRequestDialog2() {
        if (mDialog2 != null) mDialog2.dismiss();
        // dismiss时移除
        mShutdownTaskOnDialogCancel = null;
    }

    /**
     * 显示菊花
     * @param task 网络线程
     * @param isCancelabel 是否cancelabel
     */
    public void showRequestDialog2(HttpTaskRunner task, boolean isCancelabel) {
        // Writes the same slot as showRequestDialog, so showing this dialog replaces any task
        // stored for the other.
        mShutdownTaskOnDialogCancel = task;
        if (mDialog2 != null) {
            mDialog2.dismiss();
        } else {
            mDialog2 = DialogUtil.createRequestDialogNoBackground(mActivity);
            if (mDialog2 != null) {
                mDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mShutdownTaskOnDialogCancel != null) {
                            mShutdownTaskOnDialogCancel = null;
                        }
                        mHelperInterface.onRequestDialogCancel();
                    }
                });
            }
        }

        if (mDialog2 != null) {
            mDialog2.show();
            mDialog2.setCancelable(isCancelabel);
        }
    }
    
    @SuppressWarnings("deprecation")
    public void showMsg(String msg) {
        // Skipped once the helper is destroyed (mActivity null) or the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            // One toast is reused, so a new message replaces the text of the toast already showing
            // instead of queuing another.
            if (mToast == null) {
                mToast = Toast.makeText(mActivity, null, Toast.LENGTH_SHORT);
            }
            mToast.setText(msg);
            mToast.show();
        } catch (Exception e) {
            // Dropped on failure so the next call builds a fresh toast.
            mToast = null;
        }
    }
    
    public void cancelMsg() {
        if (null != mToast) mToast.cancel();
    }
    
    
    /**
     * toast
     * @param msg
     */
    public void showMsgLong(String msg) {
        try {
            if (mToast == null) {
                // Duration is set only when the toast is created: if showMsg created mToast first,
                // this stays LENGTH_SHORT, and after this creates it, showMsg toasts stay
                // LENGTH_LONG.
                mToast = Toast.makeText(mActivity, null, Toast.LENGTH_LONG);
            }
            mToast.setText(msg);
            mToast.show();
        } catch (Exception e) {
            mToast = null;
        }
    }
    
    
    public void showMyMsg(boolean success, String msg) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            // The custom view is inflated once; the cached text and icon views are updated on
            // every call.
            if (mMyToast == null) {
                View v = View.inflate(mActivity, R.layout.common_toast_view, null);
                mToastContent = (TextView) v.findViewById(R.id.toast_prompt);
                mToastIcon = (ImageView) v.findViewById(R.id.toast_icon);

                mMyToast = new Toast(mActivity);
                mMyToast.setDuration(Toast.LENGTH_SHORT);
                mMyToast.setGravity(Gravity.CENTER, 0, 0);
                mMyToast.setView(v);
            }

            if (success) {
                mToastIcon.setImageResource(R.drawable.common_icon_ok);
            } else {
                mToastIcon.setImageResource(R.drawable.common_delete_white_light);
            }
            // An empty message hides the text so only the icon shows.
            if (TextUtils.isEmpty(msg)) {
                mToastContent.setVisibility(View.GONE);
            } else {
                mToastContent.setVisibility(View.VISIBLE);
                mToastContent.setText(msg);
            }
            mMyToast.show();
        } catch (Exception e) {
            mMyToast = null;
        }
    }
    
    public void cancelMyMsg() {
        if (null != mMyToast) mMyToast.cancel();
    }

    public void addAutoFinishTasker(HttpTaskRunner tasker) {
        // Duplicates are kept; ArrayList.remove in removeAutoFinishTasker removes only the first
        // matching entry.
        mTaskList.add(tasker);
    }

    public boolean removeAutoFinishTasker(HttpTaskRunner tasker) {
        return mTaskList.remove(tasker);
    }
    
    public void cancelTasker() {
        for (HttpTaskRunner task : mTaskList) {
        }
    }

    public void openActivity(Class<?> target) {
        openActivity(target, null);
    }

    public void openActivity(Class<?> target, Bundle bundle) {
        // Explicit intent for the given class, started from mActivity.
        Intent intent = new Intent(mActivity, target);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        mActivity.startActivity(intent);
    }

    public void openActivity(String actionName) {
        openActivity(actionName, null);
    }

    public void openActivity(String actionName, Bundle bundle) {
        // Implicit intent resolved by the system from the action string.
        Intent intent = new Intent(actionName);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        mActivity.startActivity(intent);
    }

    public boolean isRunningForeground() {
        String packageName = getPackageName(mActivity);
        String topActivityClassName = getTopActivityName(mActivity);
        // True only when both names exist and the top class name begins with the package name; for
        // package "a.b", a top activity "a.b.Main" gives true and "c.d.Main" gives false.
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    public String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, whose top activity is read below.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }

        return topActivityClassName;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }


    public void registerLocalNotifyReceiver() {
        // Unregistering first keeps a repeated call from registering two receivers.
        unregisterLocalNotifyReceiver();
        try {
            if (mNotifyDataChangedBroadcast == null)
                mNotifyDataChangedBroadcast = new UIBCLocalLightweight(this);
            IntentFilter filter = new IntentFilter();
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
            filter.addAction("local.notify"); // 广播添加Action
            localBroadcastManager.registerReceiver(mNotifyDataChangedBroadcast, filter);
        } catch (Exception e) {
            JdLogger.e(TAG, e);
        }
    }

    public void unregisterLocalNotifyReceiver() {
        try {
            if (mNotifyDataChangedBroadcast != null) {
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mNotifyDataChangedBroadcast);
                // Cutting the receiver's back-reference means an intent already being dispatched
                // no longer reaches this helper.
                mNotifyDataChangedBroadcast.destroy();
                mNotifyDataChangedBroadcast = null;
            }
        } catch (Exception e) {
        }
    }

    public void onLocalLightweightNotify(Intent intent) {
        // Ignores broadcasts after destroy, when mHelperInterface has been cleared.
        if (mIsDestroy) return;
        mHelperInterface.onLocalLightweightNotify(intent);
    }

    public void onStop() {
    }

    /**
     * Forwards through its own mHelper field instead of the outer instance, so
     * unregisterLocalNotifyReceiver can detach it by calling destroy.
     */
    public final class UIBCLocalLightweight extends BroadcastReceiver {
        BaseHelper mHelper;

        public UIBCLocalLightweight(BaseHelper helper) {
            mHelper = helper;
        }

        public void destroy() {
            mHelper = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mHelper != null)
                mHelper.onLocalLightweightNotify(intent);
        }
    }
    
}
