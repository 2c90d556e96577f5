/*
 * Starts two device-fingerprint SDKs and packs their outputs into one JSON string. The initAsync
 * overloads start LogoManager's background collection for a server region and then initialize
 * SecurityInit. The shorter overloads fill in a default TrackBaseData and the CHA region.
 * getMergeLogo and getUnionFingerPrint read the LogoManager logo and the JMA soft fingerprint and
 * store them under "devicefinger" and "jmafinger", so they are meant to run after initialization.
 */
package com.jd.dh.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.dh.common.AppParam;
import com.jd.sec.LogoManager;
import com.jd.stat.security.SecurityInit;
import com.jd.stat.security.TrackBaseData;
import com.jd.stat.security.jma.JMA;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceFingerUtils {

    /**
     * 异步初始化采集
     * <p>
     * 使用方法：
     * 在APP全局Application中最开始的地方调用方法initAsync就可以实现异步采集。
     *
     * @param context
     * @param location LogoManager.ServerLocation.CHA中国区 或者 LogoManager.ServerLocation.USA美西
     */
    public static void initAsync(Context context, LogoManager.ServerLocation location, TrackBaseData trackBaseData) {
        LogoManager.getInstance(context).initInBackground(location);
        // SecurityInit gets the caller's TrackBaseData, with both boolean flags passed as false.
        SecurityInit.init(context, trackBaseData,false,false);//安全指纹初始化
    }

    /**
     * 异步初始化采集
     * <p>
     * 使用方法：
     * 在APP全局Application中最开始的地方调用方法initAsync就可以实现异步采集。
     *
     * @param context
     * @param location LogoManager.ServerLocation.CHA中国区 或者 LogoManager.ServerLocation.USA美西
     */
    public static void initAsync(Context context, LogoManager.ServerLocation location) {
        LogoManager.getInstance(context).initInBackground(location);
        // This builds a TrackBaseData from fixed field strings with remote config turned on, so
        // callers without their own data still initialize the security SDK.
        SecurityInit.init(context,
                new TrackBaseData.TrackBaseDataBuilder()
                        .partner("partner")
                        .deviceCode("devicecode")
                        .subunionId("subunionId")
                        .unionId("unionId")
                        .pin("pin")
                        .useRemoteConfig(true)
                        .build(),
                false,false);//安全指纹初始化
    }

    /**
     * 异步初始化采集（默认采集中国区logo）
     * <p>
     * 使用方法：
     * 在APP全局Application中最开始的地方调用方法initAsync就可以实现异步采集。
     *
     * @param context
     */
    public static void initAsync(Context context) {
        initAsync(context, LogoManager.ServerLocation.CHA);//不带参数的为中国区
    }

    /**
     * 获取融合指纹(适合安全指纹绑定和登陆时使用)
     *
     * @param context
     * @return
     */
    public static String getMergeLogo(Context context) {
        LogoManager logoManager = LogoManager.getInstance(context);
        String logo = logoManager.getLogo();
        String jmaLogo = JMA.getSoftFingerprint(context);
        Log.d("LogoManager", "devicefinger = " + logo);
        Log.d("LogoManager", "jmafinger = " + jmaLogo);
        // Android's JSONObject removes a key whose value is null, so a missing fingerprint is left
        // out of the result rather than written as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("devicefinger", logo);
            jsonObject.put("jmafinger", jmaLogo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, any keys added before the failure are still returned.
        String result = jsonObject.toString();
        return result;
    }

    /**
     * Builds the same JSON as getMergeLogo, but uses the global AppParam.application context and
     * logs nothing. It returns an empty string when both fingerprints are empty or building the
     * JSON fails.
     */
    public static String getUnionFingerPrint() {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            LogoManager logoManager = LogoManager.getInstance(AppParam.application);
            String logo = logoManager.getLogo();
            String jmaLogo = JMA.getSoftFingerprint(AppParam.application);
            if (TextUtils.isEmpty(logo) && TextUtils.isEmpty(jmaLogo)) {
                return result;
            }
            jsonObject.put("devicefinger", logo);
            jsonObject.put("jmafinger", jmaLogo);
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
        result = jsonObject.toString();
        return result;
    }


}
