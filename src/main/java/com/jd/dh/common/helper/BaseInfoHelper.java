/*
 * Supplies device and app facts for the SDKs, reading the device id only once the privacy check
 * says the user agreed. initBaseInfoSDK stores the application and the check that the other
 * methods read. Before it runs, the device id is empty and the version lookups fall back to their
 * defaults.
 */
package com.jd.dh.common.helper;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.IPrivacyCheck;

/**
 * Device and app facts for the SDKs. The device id is read from the base-info SDK only once the
 * user has agreed to the privacy policy.
 */
public class BaseInfoHelper {
    private static Application sApplication;
    private static IPrivacyCheck sPrivacyCheck;

    public static void initBaseInfoSDK(Application application, IPrivacyCheck privacyCheck) {
        sApplication = application;
        sPrivacyCheck = privacyCheck;
    }

    public static String getDeviceId() {
        // Empty when no check was set or the user hasn't agreed.
        return sPrivacyCheck != null && sPrivacyCheck.isUserAgreed() ? BaseInfo.getDeviceId() : "";
    }

    private static PackageInfo packageInfo() {
        // Looked up afresh on every call. Any failure, including a null application before init,
        // yields null.
        try {
            return sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // A null package info or version name gives ""; getVersionCode gives 0 when the package
        // info is null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getOsBand() {
        return Build.BRAND;
    }

    public static String getOSModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }
}
