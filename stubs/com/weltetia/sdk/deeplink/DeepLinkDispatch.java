/*
 * Stand-in for the vendor deep-link router: maps jingdong://bundle-<module>/<ActivityName> to the
 * activity of that simple name that the app's manifest declares, and starts it.
 */
package com.weltetia.sdk.deeplink;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class DeepLinkDispatch {
    private static final String TAG = "DeepLinkDispatch";

    public static boolean startActivityDirect(Context context, String url, Bundle extras) {
        return startActivityDirect(context, url, extras, 0);
    }

    /** Returns whether an activity was found and started. */
    public static boolean startActivityDirect(Context context, String url, Bundle extras, int flags) {
        Uri uri = Uri.parse(url == null ? "" : url);
        List<String> path = uri.getPathSegments();
        String host = uri.getHost();
        if (!"jingdong".equals(uri.getScheme()) || host == null || !host.startsWith("bundle-") || path.isEmpty()) {
            Log.w(TAG, "not a bundle link: " + url);
            return false;
        }
        String name = path.get(path.size() - 1);
        ActivityInfo[] activities = null;
        try {
            activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        if (activities != null) {
            for (ActivityInfo info : activities) {
                if (info.name.equals(name) || info.name.endsWith("." + name)) {
                    Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), info.name));
                    if (extras != null) intent.putExtras(extras);
                    intent.addFlags(context instanceof Activity ? flags : flags | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }
            }
        }
        Log.w(TAG, "no activity " + name + " declared for " + url);
        return false;
    }
}
