/*
 * Hosts a web page in the shared web container and answers the page's requests from the app.
 * createBuilder wires in the login helper, the H5 token request, the openapp url handler, the user
 * callback and a camera permission hook. A login or permission request that needs another screen
 * or the system prompt parks its callback in a field. onResume or onRequestPermissionsResult then
 * takes that callback out, clears the field and answers it once. Login state is worked out afresh
 * on each call from the consent flag and the login helper.
 */
package com.jd.dh.common.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.UserUtils;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.jd.lib.comwv.IRequestLoginCallback;
import com.jd.lib.comwv.JdhBaseWebActivity;
import com.jd.lib.comwv.JdhWebFragment;
import com.jd.lib.comwv.bridge.user.UserCallback;
import com.jd.lib.comwv.url.JdhBaseUrlScheme;
import com.jd.lib.comwv.utils.ImageUtils;
import com.jd.lib.comwv.utils.JDWebPermissionInterface;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * The app's web page: shows a url (legal texts, openApp "m" links, http/https views of this app)
 * in the web container, logged in through an H5 token when the user is.
 */
public class PrivacyWebActivity extends JdhBaseWebActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final int REQUEST_PERMISSION = 0x1101;
    private static final String LOGIN_PAGE = "jingdong://bundle-login/AccountActivity";

    /**
     * Set by requestLogin while the login page is open, then answered and cleared in onResume. It
     * holds one callback, so a second request before the user returns replaces the first.
     */
    private IRequestLoginCallback pendingLogin;
    /**
     * Holds the callback whose system prompt is open; a new request before the result replaces it.
     */
    private JDWebPermissionInterface.JDWebOnPermissionRequestCallback pendingPermission;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, PrivacyWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // The callers pass the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected JdhWebFragment.Builder createBuilder(String url) {
        // Null before consent, so the page loads with no login and asks for no H5 token.
        WJLoginHelper login = loginHelper();
        return super.createBuilder(url)
                .addLoginHelper(login)
                .needReqH5LoginToken(isLoggedIn())
                .userCallback(new AppUserCallback())
                .addUrlScheme(new OpenAppScheme())
                .setJdWebPermissionInterface(callback -> askPermission(Manifest.permission.CAMERA, callback));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is cleared before answering, so the callback runs once, with the login state
        // as it is now.
        if (pendingLogin != null) {
            IRequestLoginCallback callback = pendingLogin;
            pendingLogin = null;
            try {
                callback.onSuccess(isLoggedIn());
            } catch (Exception e) {
                callback.onFail();
            }
        }
    }

    /** The app's login once the user has consented (globalInit set it up); the legal pages open before that with none. */
    private static WJLoginHelper loginHelper() {
        return JdPersist.getBoolean("isFirstAgree", true) ? null : UserUtils.getWJLoginHelper();
    }

    private static boolean isLoggedIn() {
        WJLoginHelper login = loginHelper();
        return login != null && login.hasLogin();
    }

    private void askPermission(String permission, JDWebPermissionInterface.JDWebOnPermissionRequestCallback callback) {
        // A null permission stands for one the platform doesn't require and is granted at once, as
        // is any permission already held.
        if (permission == null || ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            pendingPermission = callback;
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && pendingPermission != null) {
            JDWebPermissionInterface.JDWebOnPermissionRequestCallback callback = pendingPermission;
            pendingPermission = null;
            // An empty result, as when the prompt is cancelled, counts as denied. Only the first
            // entry is read, since one permission is asked for.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    /** The page's openApp links open their pages, as WebViewAlertDialog's do. */
    private class OpenAppScheme extends JdhBaseUrlScheme {
        @Override
        public String startsWithScheme() {
            return "openapp";
        }

        @Override
        public void dealUrl(String url) {
            BerlinOpenApp.getInstance().openApp(PrivacyWebActivity.this, url);
        }
    }

    /** The page's user APIs answered from the app's login and key/value store. */
    private class AppUserCallback extends UserCallback {
        @Override
        public boolean isAppLogin() {
            return isLoggedIn();
        }

        @Override
        public void requestLogin(IRequestLoginCallback callback) {
            // Already logged in: the callback gets true at once, and a callback that throws is
            // then told it failed.
            if (isAppLogin()) {
                try {
                    callback.onSuccess(true);
                } catch (Exception e) {
                    callback.onFail();
                }
            } else {
                // Answered from onResume when this screen comes back from the login page.
                pendingLogin = callback;
                DeepLinkDispatch.startActivityDirect(PrivacyWebActivity.this, LOGIN_PAGE, new Bundle());
            }
        }

        @Override
        public void appLogout() {
            // Does nothing before consent or when nobody is logged in.
            if (isLoggedIn()) {
                UserUtils.getWJLoginHelper().exitLogin();
            }
        }

        @Override
        public void onJsSaveKv(String key, String value) {
            // Page keys get the "h5_kv_" prefix, which keeps them apart from the app's own
            // JdPersist keys: key "token" is stored as "h5_kv_token".
            JdPersist.putString("h5_kv_" + key, value);
        }

        @Override
        public String getVByK(String key) {
            // An unknown key reads as the default passed here, the empty string.
            return JdPersist.getString("h5_kv_" + key, "");
        }

        @Override
        public void onRequestStoragePermission(JDWebPermissionInterface.JDWebOnPermissionRequestCallback callback) {
            // From API 29 a null permission is passed, so the callback is granted at once; below
            // that, WRITE_EXTERNAL_STORAGE is asked for.
            askPermission(Build.VERSION.SDK_INT >= 29 ? null : Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
        }

        @Override
        public void saveImageToAlbum(String imageUrl, Function1<Boolean, Unit> onResult) {
            ImageUtils.download(PrivacyWebActivity.this, imageUrl, onResult);
        }
    }
}
