/*
 * Process-wide singleton holding UI state shared across screens: a stack-like list of live
 * activities whose last entry counts as the top, pending chat and photo-send fields, the header
 * height and the main app mode object. quitSelf first records logout flags in preferences and then
 * finishes every tracked activity. cleanupLocalCache empties the camera, general, audio and
 * thumbnail cache directories.
 */
package com.jd.dh.common.utils;

import android.app.Activity;
import android.content.Context;

import com.jd.dh.common.Constants;
import com.jd.dh.common.mode.IMainAppMode;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static final String TAG = AppConfig.class.getSimpleName();
    private static volatile AppConfig instance;

    /**
     * Computed once when the class loads, so Constants.mAppContext must already be set by then.
     */
    public static final int IMAGE_LIST_AVATAR_SIZE = DensityUtil.dip2px(Constants.mAppContext,
            50);

    /**
     * 本次发送的图片路径
     */
    public String mPhotoPath;

    public boolean mSendPhoto = false;

    private int mTopHeight;

    public static final String NEW_MSG_COUNT_MORE_99 = "99+";

    //新消息数显示的最小值与最大值
    public static final int NEW_MSG_COUNT_LESS_0_INT = 0;
    public static final int NEW_MSG_COUNT_MORE_99_INT = 99;

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static AppConfig getInst() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }

        return instance;
    }

    public String mPendingChater;
    public String mPendingMypin;

    public String mPendingGroupId;

    /**
     * 当前运行的activity
     */
    private List<Activity> mRuningActivitys = new ArrayList<Activity>();

    public List<Activity> getActivities() {
        return mRuningActivitys;
    }

    public void addActivity(Activity activity) {
        // activityExist matches by simple class name, but removeActivity drops only this same
        // instance; the new activity is then appended so it becomes the top.
        if (activityExist(activity)) {
            removeActivity(activity);
        }
        mRuningActivitys.add(activity);
    }

    public boolean hasActivity() {
        return mRuningActivitys.size() > 0;
    }

    public boolean activityExist(Activity activity) {
        int length = mRuningActivitys.size();
        if (length > 0) {
            // Scans from the newest entry; any tracked activity whose simple class name is the
            // same counts as a match.
            for (int i = length - 1; i >= 0; i--) {
                String name = activity.getClass().getSimpleName();
                if (mRuningActivitys.get(i).getClass().getSimpleName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeActivity(Activity activity) {
        mRuningActivitys.remove(activity);
    }

    public void finishActivitys() {
        // Activities are finished but not removed here; they leave the list only through
        // removeActivity.
        for (Activity activity : mRuningActivitys) {
            activity.finish();
        }
    }

    public Activity getTopActivity() {
        if (mRuningActivitys != null && !mRuningActivitys.isEmpty()) {
            // The last added entry is treated as the top; an empty list gives null.
            return mRuningActivitys.get(mRuningActivitys.size() - 1);
        } else {
            return null;
        }
    }

    public void setTopHeight(int height) {
        mTopHeight = height;
    }

    public int getTopHeight() {
        return mTopHeight;
    }

    public void quitSelf() {
        quitSelfWithOutBroadcast();
        finishActivitys();
    }

    // 不广播退出，只记录退出状态
    public void quitSelfWithOutBroadcast() {
        // Records a logout flag, the logout time in epoch milliseconds and a foreground flag under
        // these preference keys.
        PreferencesUtils.putBoolean("loginout", true);
        PreferencesUtils.putLong("currentTime", System.currentTimeMillis());
        PreferencesUtils.putBoolean("isCurrentRunningForeground", true);
        System.gc();
    }

    public void cleanupLocalCache(Context ctx) {
        TimLineCameraCacheFileUtil.ClearCameraPhotoCache(ctx);
        FileUtils.clearAllFilesByPath(FileUtils.getCatchDir());
        FileUtils.clearAllFilesByPath(FileUtils.getAudioCacheDir());
        FileUtils.clearAllFilesByPath(FileUtils.getThumbnailFileDir());
    }

    /**
     * 需要清理图形解锁
     */
    private boolean needResetGesture = false;

    public static IMainAppMode mainAppMode() {
        // Returns null until setAppMainMode has been called.
        return getInst().getAppMainMode();
    }

    private IMainAppMode mAppMainMode;

    public void setAppMainMode(IMainAppMode mainAppMode) {
        mAppMainMode = mainAppMode;
    }

    public IMainAppMode getAppMainMode() {
        return mAppMainMode;
    }

}
