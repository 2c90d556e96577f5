/*
 * Base class for the app's side of the page's user APIs. Subclasses answer login state, login
 * requests, logout, key-value storage, storage permission and saving images to the album. The
 * fragment passed to setWebFragment is kept in webFragment for subclasses to use.
 */
package com.jd.lib.comwv.bridge.user;

import com.jd.lib.comwv.IRequestLoginCallback;
import com.jd.lib.comwv.JdhWebFragment;
import com.jd.lib.comwv.utils.JDWebPermissionInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's answers to the page's user APIs.
 */
public abstract class UserCallback {
    protected JdhWebFragment webFragment;

    public void setWebFragment(JdhWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    /** True if the app handled the title bar's back button itself. */
    public boolean onBackPressed() {
        // The default means not handled.
        return false;
    }

    public abstract boolean isAppLogin();

    public abstract void requestLogin(IRequestLoginCallback callback);

    public abstract void appLogout();

    public abstract void onJsSaveKv(String key, String value);

    public abstract String getVByK(String key);

    public abstract void onRequestStoragePermission(JDWebPermissionInterface.JDWebOnPermissionRequestCallback callback);

    /**
     * onResult receives whether the save succeeded; the Kotlin function type returns Unit.
     */
    public abstract void saveImageToAlbum(String imageUrl, Function1<Boolean, Unit> onResult);

    /**
     * Does nothing by default; subclasses override it to react to the result.
     */
    public void onSaveImageResult(boolean success) {
    }
}
