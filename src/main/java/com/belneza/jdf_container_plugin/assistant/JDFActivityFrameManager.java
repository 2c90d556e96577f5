package com.belneza.jdf_container_plugin.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 Activity 的 hashcode 作为 key 保存 onActivityResult 回调
 */
public class JDFActivityFrameManager {
    //当前页面接口对象
    private static WeakReference<Activity> currentActivity = null;

    /**
     * Pending callbacks are keyed by the activity's hashCode as a string, so each activity holds
     * at most one callback. A second start before the result arrives replaces the first.
     */
    private static Map<String, JDFActivityFrameManager.OnActivityResultCallBack> hashMap = new HashMap<>();

    /**
     * 手动设置当前页面
     * @param activity
     */
    public static void setCurrentFlutterActivity(Activity activity) {
        // A weak reference keeps this static field from holding the activity alive, so get() may
        // return null once the activity is collected.
        currentActivity = new WeakReference<>(activity);
    }


    /**
     * 获取当前页面
     * @return
     */
    public static Activity getCurrentFlutterActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }


    /**
     * 在 activity 的 onStart 调用
     * @param activity
     */
    public static void onStart(Activity activity) {
        setCurrentFlutterActivity(activity);
    }

    /**
     * 在 Activity 的 onResume 调用
     * @param activity
     */
    public static void onResume(Activity activity) {
        setCurrentFlutterActivity(activity);
    }


    /**
     * 在 Activity 的 onCreate 调用
     * @param activity
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        setCurrentFlutterActivity(activity);
    }

    /**
     * 在 Activity 的 onDestroy 方法里面调用
     * @param activity
     */
    public static void onDestroy(Activity activity) {
        // Drops any pending callback so it is not kept after the activity ends. The key must be
        // built the same way as in the put and remove calls.
        hashMap.remove(activity.hashCode()+"");
    }

    public static void startActivityFRByCurrentActivity(Intent intent, int requestCode, JDFActivityFrameManager.OnActivityResultCallBack callBack) {

        // With no current activity, or one already collected, nothing is started and the callback
        // is neither stored nor ever called.
        if (currentActivity != null && currentActivity.get() != null) {
            Activity activity = currentActivity.get();
            // Stored before starting, so the result path can find it.
            hashMap.put(activity.hashCode()+"", callBack);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 回调 onActivityResult 结果
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivtyResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The callback is removed on lookup, so it fires at most once. The lookup uses the
        // activity only, so any result for that activity consumes it, whatever the requestCode.
        JDFActivityFrameManager.OnActivityResultCallBack callBack = hashMap.remove(activity.hashCode()+"");
        if (callBack != null) {
            callBack.onResultCallBack(requestCode, resultCode, data);
        }
    }

    public interface OnActivityResultCallBack {
        public void onResultCallBack(int requestCode, int resultCode, Intent data);
    }
}
