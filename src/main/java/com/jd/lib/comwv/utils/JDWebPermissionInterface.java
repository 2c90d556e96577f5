package com.jd.lib.comwv.utils;

/**
 * Asks the app for camera and storage permission before the page's file chooser opens.
 */
public interface JDWebPermissionInterface {
    void checkCreamaStoragePermission(JDWebOnPermissionRequestCallback callback);

    interface JDWebOnPermissionRequestCallback {
        void onGranted();

        void onDenied();
    }
}
