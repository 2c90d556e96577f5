/*
 * Fragment base class that forwards dialog, toast and HTTP-task calls to the helper of the app
 * main mode, and silently does nothing when no main mode is set. It registers a local broadcast
 * receiver for the "local.notify" action in onCreate and removes it in onDestroy. Each received
 * intent goes to localLightweightNotify, which subclasses override. Separately, it owns its own
 * progress dialog, held in a field and independent of the helper's request dialog.
 */
package com.jd.dh.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.dh.common.dialog.DialogUtil;
import com.jd.dh.common.mode.IMainAppMode;
import com.jd.dh.common.utils.AppConfig;

import jd.jszt.jimcore.tools.monitor.HttpTaskRunner;

public class BaseFragment extends Fragment {

    private Dialog mProgressDialog;
    /**
     * Static, so all subclasses share one value: the simple class name set by whichever fragment
     * ran onCreate most recently.
     */
    public static String TAG;
    /**
     * True from registerLocalNotifyReceiver until unregisterLocalNotifyReceiver, and set before
     * the try block, so it stays true even if registration throws.
     */
    public boolean mbNotifyLocalReceiver = false;
    public boolean mbNotifyServiceReceiver = true;

    /**
     * Null whenever no receiver is registered, because unregister clears it.
     */
    private LocalLightweight mNotifyDataChangedBroadcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        // Paired with the unregister in onDestroy, so the receiver lives as long as the fragment.
        registerLocalNotifyReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLocalNotifyReceiver();
    }

    public void showRequestDialog() {
        // The main mode is looked up on every call rather than cached, so a mode set after the
        // fragment was created is still used.
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().showRequestDialog(null, true);
    }

    public void showRequestDialog(String msg) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().showRequestDialog(msg, true);
    }

    public void showRequestDialog(String msg, boolean isCancelabel) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().showRequestDialog(msg, isCancelabel);
    }

    public void dismissRequestDialog() {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().dismissRequestDialog();
    }
    
    /**
     * Empty hook for subclasses to override.
     */
    public void requestDialogCancel() {
    }

    public void showRequestDialog(HttpTaskRunner tasker, String msg) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        // Hands the tasker to the helper along with the message, with the dialog cancelable.
        if (null != appMainMode)
            appMainMode.getBaseHelper().showRequestDialog(tasker, msg, true);
    }

    public void showRequestDialog(HttpTaskRunner tasker, String msg, boolean cancelabel) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().showRequestDialog(tasker, msg, cancelabel);
    }

    public void showMsg(int resid) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().showMsg(getString(resid));
    }

    public void showMsg(String msg) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().showMsg(msg);
    }

    public void showMyMsg(boolean success, String msg) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().showMyMsg(success, msg);
    }

    public void cancelMsg() {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().cancelMsg();
    }

    protected void addAutoFinishTasker(HttpTaskRunner tasker) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().addAutoFinishTasker(tasker);
    }

    protected boolean removeAutoFinishTasker(HttpTaskRunner tasker) {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            return appMainMode.getBaseHelper().removeAutoFinishTasker(tasker);
        // Reported as not removed when no main mode exists.
        return false;
    }

    protected void cancelTasker() {
        IMainAppMode appMainMode = AppConfig.getInst().getAppMainMode();
        if (null != appMainMode)
            appMainMode.getBaseHelper().cancelTasker();
    }

    public void registerLocalNotifyReceiver() {
        // Unregistering first means calling this twice never leaves two receivers registered.
        unregisterLocalNotifyReceiver();
        mbNotifyLocalReceiver = true;
        try {
            // After the unregister above the field is null, so a fresh receiver is created here on
            // every call.
            if (mNotifyDataChangedBroadcast == null)
                mNotifyDataChangedBroadcast = new LocalLightweight();
            IntentFilter filter = new IntentFilter();
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            filter.addAction("local.notify"); // 广播添加Action
            // Any exception here, for instance from a missing context, is swallowed and leaves the
            // fragment without a receiver.
            localBroadcastManager.registerReceiver(mNotifyDataChangedBroadcast, filter);
        } catch (Exception e) {
        }
    }

    public void unregisterLocalNotifyReceiver() {
        mbNotifyLocalReceiver = false;
        try {
            if (mNotifyDataChangedBroadcast != null){
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mNotifyDataChangedBroadcast);
                // Cleared so a repeated unregister does nothing and the next register builds a new
                // receiver.
                mNotifyDataChangedBroadcast = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty default, called once for each "local.notify" intent while registered.
     */
    public void localLightweightNotify(Intent intent) {
    }

    /**
     * Non-static, so onReceive calls the enclosing fragment's overridable hook.
     */
    public final class LocalLightweight extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            localLightweightNotify(intent);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        Activity activity = this.getActivity();
        // When the fragment is detached or its activity is finishing, the runnable is dropped
        // without running.
        if ((null != activity) && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    public void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field, so dismissProgressDialog and
        // isShowingProgressDialog act only on the latest one.
        mProgressDialog = DialogUtil.createRequestDialogNoBackground(getActivity());
        if (null != mProgressDialog) {
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    public boolean isShowingProgressDialog() {
        if (null != mProgressDialog) {
            return mProgressDialog.isShowing();
        }
        // False when the progress dialog was never shown.
        return false;
    }
}
