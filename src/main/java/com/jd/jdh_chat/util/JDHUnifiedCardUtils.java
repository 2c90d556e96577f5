/*
 * Decides whether a unified card is shown by comparing the app's version name with optional
 * minimum and maximum version strings, one dot-separated number at a time. It also handles a card
 * tap. The intercept callback from JDHIMManager records the event first, and then the URL opens as
 * a web page or goes to the app as a business event through the card callback. When no callback is
 * set or the app does not handle the event, an alert dialog with a fixed or app-supplied message
 * is shown.
 */
package com.jd.jdh_chat.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jd.jdh_chat.im.JDHIMManager;
import com.jd.jdh_chat.ui.callback.JDHUnifiedCardCallback;
import com.jd.jdh_chat.ui.callback.JDHUnifiedCardInterceptCallback;

import java.net.URLDecoder;

public class JDHUnifiedCardUtils {
    /**
     * 是否显示这个统一卡片
     */
    public static boolean shouldShowCard(Context context, String mininYaoDaApiVersion, String maxinYaoDaApiVersion) {
        // Reads the installed versionName and hands off to the string overload. A null context, an
        // unknown package or an empty version hides the card, but two empty bounds show it before
        // the version is read.
        boolean shouldShow = false;
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(mininYaoDaApiVersion) && TextUtils.isEmpty(maxinYaoDaApiVersion)) {
            return true;
        }

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName = null;

        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        if (TextUtils.isEmpty(versionName)) {
            return false;
        }

        shouldShow = shouldShowCard(versionName, mininYaoDaApiVersion, maxinYaoDaApiVersion);
        return shouldShow;
    }

    /**
     * Both bounds are inclusive, and the first segment that differs decides; a segment that is not
     * a number hides the card.
     */
    public static boolean shouldShowCard(String versionName, String mininYaoDaApiVersion, String maxinYaoDaApiVersion) {
        boolean shouldShow = false;

        if (TextUtils.isEmpty(versionName)) {
            return shouldShow;
        }

        if (TextUtils.isEmpty(mininYaoDaApiVersion) && TextUtils.isEmpty(maxinYaoDaApiVersion)) {
            return true;
        }

        String[] localVersionStrs = versionName.split("\\.");
        // A null bound becomes an empty array; an empty bound is then skipped by the isEmpty
        // checks below.
        String[] lowVersionStrs = mininYaoDaApiVersion == null ? new String[0] : mininYaoDaApiVersion.split("\\.");
        String[] hightVersionStrs = maxinYaoDaApiVersion == null ? new String[0] : maxinYaoDaApiVersion.split("\\.");


        try {
            //处理最小的
            if (!TextUtils.isEmpty(mininYaoDaApiVersion)) {
                boolean lowVersionShorted = false;
                // For example, minimum "2.3" and local "2.10.1": 2 equals 2, then 3 < 10, so the
                // minimum passes.
                for (int i = 0; i < lowVersionStrs.length && i < localVersionStrs.length; i++) {

                    int lowNum = Integer.parseInt(lowVersionStrs[i]);
                    int localNum = Integer.parseInt(localVersionStrs[i]);

                    if (lowNum > localNum) {
                        return false;
                    }
                    if (lowNum < localNum) {
                        lowVersionShorted = true;
                        break;
                    }

                }
                //前缀相同而最低版本段数更多时不显示
                if (!lowVersionShorted && lowVersionStrs.length > localVersionStrs.length) {
                    return false;
                }
            }

            //处理最大的
            if (!TextUtils.isEmpty(maxinYaoDaApiVersion)) {
                for (int i = 0; i < hightVersionStrs.length && i < localVersionStrs.length; i++) {

                    int hightNum = Integer.parseInt(hightVersionStrs[i]);
                    int localNum = Integer.parseInt(localVersionStrs[i]);

                    if (hightNum != localNum) {
                        // For example, maximum "2.5" against local "2.4.9" returns true at 5 > 4.
                        return hightNum > localNum;
                    }

                }
                //前缀相同时，最高版本段数不少于本地版本才显示
                return hightVersionStrs.length >= localVersionStrs.length;
            } else {
                // The minimum passed and there is no maximum, so the card is shown.
                shouldShow = true;
            }
        } catch (Exception e) {
            // For example, a segment like "0-beta" throws NumberFormatException and lands here.
            e.printStackTrace();
            return false;
        }

        return shouldShow;
    }

    /**
     * The tracking event fires before any check, so it is recorded even for an empty or
     * unsupported URL.
     */
    public static void navigate(Context context, String businessId, String url, String eventName, String params) {
        final String notSupportMsg = "暂不支持该功能，请升级到最新版本！";
        JDHUnifiedCardCallback unfiviedCardCallback = JDHIMManager.getInstance().getUnifiedCardCallback();
        JDHUnifiedCardInterceptCallback jdhUnifiedCardInterceptCallback = JDHIMManager.getInstance().getUnifiedCardInterceptCallback();
        //埋点统计
        if (jdhUnifiedCardInterceptCallback != null) {
            jdhUnifiedCardInterceptCallback.trackEvent(eventName, params);
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL ends here silently, without any dialog.
            return;
        }
        if (unfiviedCardCallback == null) {
            //弹出统一的不支持文案
            new android.app.AlertDialog.Builder(context)
                    .setMessage(notSupportMsg)
                    .setPositiveButton("我知道了", null)
                    .create().show();
            return;
        }

        // url 可能有中文，先用 utf-8 解码
        try {
            // Decoding turns %XX sequences and "+" into characters. If it throws, url keeps its
            // raw value and replaceHttpUrl is skipped.
            String decodeUrl = URLDecoder.decode(url, "UTF-8");
            if (jdhUnifiedCardInterceptCallback != null) {
                decodeUrl = jdhUnifiedCardInterceptCallback.replaceHttpUrl(decodeUrl);
            }
            url = decodeUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (url.startsWith("http://") || url.startsWith("https://")) {
            unfiviedCardCallback.jumpToWebPage(url);
        } else {
            boolean handled = unfiviedCardCallback.handleBusinessEvent(businessId, url);
            if (!handled) {
                //app处理不了的 就提示不支持此功能
                String warningMsg = unfiviedCardCallback.unhandledAlertMessage();
                if(TextUtils.isEmpty(warningMsg)){
                    // An empty app message falls back to the fixed unsupported text.
                    warningMsg = notSupportMsg;
                }
                new android.app.AlertDialog.Builder(context)
                        .setMessage(warningMsg)
                        .setPositiveButton("我知道了", null)
                        .create().show();

            }
        }
    }
}
