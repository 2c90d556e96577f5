/*
 * Stand-in for the vendor base library's link router (Berlin): opens
 * openApp.jdDoctor://virtual?params={json} links. "des":"m" opens "url" in the app's own web page
 * (login first when "needLogin" and logged out), "forcelogout"/"logout" clear the login and open
 * the login page, any other "des" opens jingdong://bundle-dhapp/<des>. The params go along as
 * string extras.
 */
package com.jd.health.berlinlib.tool.openapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.weltetia.sdk.deeplink.DeepLinkDispatch;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

import jd.wjlogin_sdk.common.WJLoginHelper;

public class BerlinOpenApp {
    private static final String TAG = "BerlinOpenApp";
    private static final String LOGIN = "jingdong://bundle-login/AccountActivity";
    private static final BerlinOpenApp INSTANCE = new BerlinOpenApp();
    private static volatile String lastLink;

    public static BerlinOpenApp getInstance() {
        return INSTANCE;
    }

    /** The last link that was parsed and handled. */
    public static String getLastLink() {
        return lastLink;
    }

    public void openApp(Context context, String link) {
        if (context == null || link == null || !link.toLowerCase(Locale.ROOT).startsWith("openapp.jddoctor://")) {
            Log.w(TAG, "not an openApp link: " + link);
            return;
        }
        int at = link.indexOf("params=");
        JSONObject params;
        try {
            String raw = at < 0 ? "" : link.substring(at + "params=".length());
            params = new JSONObject(raw.startsWith("{") ? raw : Uri.decode(raw));
        } catch (JSONException e) {
            Log.w(TAG, "bad params: " + link);
            return;
        }
        lastLink = link;
        Bundle extras = new Bundle();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extras.putString(key, params.optString(key));
        }
        String des = params.optString("des");
        WJLoginHelper login = WJLoginHelper.createInstance(context, null);
        if ("forcelogout".equals(des) || "logout".equals(des)) {
            login.exitLogin();
            DeepLinkDispatch.startActivityDirect(context, LOGIN, extras);
        } else if ("m".equals(des)) {
            if (params.optBoolean("needLogin") && !login.hasLogin()) {
                DeepLinkDispatch.startActivityDirect(context, LOGIN, extras);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.optString("url")));
            intent.setPackage(context.getPackageName());
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no web page for " + link);
            }
        } else if (!des.isEmpty()) {
            DeepLinkDispatch.startActivityDirect(context, "jingdong://bundle-dhapp/" + des, extras);
        }
    }
}
