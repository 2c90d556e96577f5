/*
 * Provides a persistent device id, wake-lock control, and brand, model and version lookups. The
 * device id is read from shared preferences and, when absent or empty, replaced by a new random
 * value that is saved for later calls. A single static wake lock is kept: acquireWakeLock creates
 * and acquires it only when this class holds none, and releaseWakeLock releases it and forgets it,
 * so the calls are meant to be paired.
 */
package jd.cdyjy.jimcore.core.utils;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.jd.jss.sdk.service.constant.CommonConstants;
import com.jd.jss.sdk.service.utils.SharePreferenceUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.UUID;

import jd.cdyjy.jimcore.App;

public class TelephoneUtils {

    /**
     * wake lock tag
     */
    private static final String TAG = "TelephoneUtils";

    /**
     * The wake lock
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * sp key
     */
    private static final String SP_KEY_DEVICE_ID = "jd_im_uuid_device_id";

    /**
     * 读取保存的设备id，没有时生成随机id并保存
     *
     * @param ctx
     *
     * @return 设备id
     */
    public static String getDeviceId(Context ctx) {
        SharePreferenceUtil sp = new SharePreferenceUtil(ctx, CommonConstants.CONFIG_PATH);
        String deviceId = sp.getString(SP_KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            // Two random UUID strings of 36 characters each are joined, giving a 72-character id.
            // It is generated once and then reused.
            deviceId = UUID.randomUUID().toString() + UUID.randomUUID().toString();
            sp.putString(SP_KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * 使用应用上下文读取设备id
     *
     * @return 设备id
     */
    public static String getDeviceId() {
        // Uses the same preference file and key as getDeviceId(Context), so both overloads return
        // the same id.
        SharePreferenceUtil sp = new SharePreferenceUtil(App.getAppContext(), CommonConstants.CONFIG_PATH);
        String deviceId = sp.getString(SP_KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString() + UUID.randomUUID().toString();
            sp.putString(SP_KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * Note:获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行  <br>
     */
    public static void acquireWakeLock(Context context) {
        // Repeated calls while a lock exists do nothing, so there is never more than one acquire
        // per release.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (null != pm) {
                // A partial wake lock keeps the CPU running while the screen is off.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
                if (null != wakeLock) {
                    wakeLock.acquire();
                }
            }
        }
    }

    /**
     * Note:释放电源锁
     */
    public static void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Clearing the field lets the next acquireWakeLock create a fresh lock.
            wakeLock = null;
        }
    }

    /**
     * get phone brand
     *
     * @return phone brand
     */
    public static String getBrand() {
        return BaseInfo.getDeviceBrand();
    }

    /**
     * get phone model
     *
     * @return phone model
     */
    public static String getModel() {
        return BaseInfo.getDeviceModel();
    }

    /**
     * get app version
     *
     * @param context context
     *
     * @return appVersionName
     */
    public static String getVersionName(Context context) {
        String appVersionName = BaseInfo.getAppVersionName();
        if (TextUtils.isEmpty(appVersionName)) {
            // An empty or null version name falls back to "1.0.0".
            appVersionName = "1.0.0";
        }
        return appVersionName;
    }
}
