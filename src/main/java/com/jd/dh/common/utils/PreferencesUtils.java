/*
 * Stores and reads typed values in one private SharedPreferences file, "JDddPref". It goes through
 * the application context in Constants.mAppContext, which must be set before the first call. Each
 * put opens an editor, writes one key and commits synchronously, returning early only for a null
 * key. Each get takes a default. putNowVer uses getInt and putInt to detect a version increase,
 * notify a listener and then record the new version.
 */
package com.jd.dh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.dh.common.Constants;

public final class PreferencesUtils {
    /**
     * Key and value constants shared with callers; of these, the class itself uses only VER_KEY.
     */
    public static final String CONTACTS_LIST_MODE = "my_contact_list_mode";
    public static final int CONTACTS_LIST_MODE_ALL_CONTACT = 0;
    public static final int CONTACTS_LIST_MODE_GROUP = 1;
    public static final String EXPIRE_KEY_SYNC_FLOW = "sync_flow";
    public static final String GESTURE_RETRY_COUNT = "gesture_retry_time";
    public static final String KEY_FORCE_LOGOUT = "force_logout";
    public static final String KILL_ME = "kill_me";

    private static String preference_name = "JDddPref";
    private static int mode = 0; //It and only use Context.MODE_PRIVATE(0x0000).

    public static final String TAG = PreferencesUtils.class.getSimpleName();

    private static Context paramContext() {
        return Constants.mAppContext;
    }

    public static void remove(String key) {
        boolean empty = TextUtils.isEmpty(key);
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // commit writes synchronously on the calling thread, so later gets no longer see the key.
        editor.commit();
    }

    public static void putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            boolean empty = TextUtils.isEmpty(value);
        }

        // Only a null key is skipped; an empty key is stored like any other. A null value is
        // passed to the editor, which treats it as removing the key.
        if (key == null) {
            return;
        }
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        return prefs.getString(key, defaultValue);
    }

    public static String getString(String key) {
        // A missing key reads as null here.
        return getString(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        boolean empty = TextUtils.isEmpty(key);
        if (key == null) {
            return;
        }
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        return prefs.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        boolean empty = TextUtils.isEmpty(key);
        if (key == null) {
            return;
        }
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        return prefs.getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from no value.
        return getInt(key, -1);
    }

    public static void putLong(String key, long value) {
        boolean empty = TextUtils.isEmpty(key);
        if (key == null) {
            return;
        }
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();

    }


    public static long getLong(String key, long defaultValue) {
        SharedPreferences prefs = paramContext().getSharedPreferences(preference_name,
                mode);
        return prefs.getLong(key, defaultValue);
    }


    public static final String VER_KEY = "timline.ver";

    private static int getOldVer() {
        // Reads with a default of 0, so a fresh install reports version 0.
        return getInt(VER_KEY, 0);
    }

    public static void putNowVer(int now_ver, VerUpgradeListener listener) {
        int old_ver = getOldVer();
        // The listener fires only for an upgrade from a recorded version: stored 3 and now 5 gives
        // onUpgrade(3, 5). Stored 0 on a first run, or stored 5 and now 5, gives no call. The new
        // version is written in every case, including a downgrade.
        if (old_ver > 0 && old_ver < now_ver) {
            if (listener != null)
                listener.onUpgrade(old_ver, now_ver);
        }
        putInt(VER_KEY, now_ver);
    }

    /**
     * Callback that receives the previous and current version numbers from putNowVer.
     */
    public static interface VerUpgradeListener {
        public void onUpgrade(int old_ver, int now_ver);
    }

    public static final String VOIP_SINGLE_UID = "voip_uid";
    public static final String VOIP_GID = "voip_gid";
    public static final String VOIP_GID_ROSTERS = "voip_gid_rosters";
    public static final String VOIP_SINGLE_TYPE = "voip_type";

}
