package com.jd.lib.comwv;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorvoza.app.platform.jsbridge.BaseOpenJSBridge;

/**
 * Base of the web fragment: holds the web view and starts the load once the page is first shown.
 */
public class JdhBaseWebFragment extends Fragment {
    protected JdhWebView mWvWeb;
    private boolean lazyLoaded;

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded && !isHidden()) {
            lazyLoaded = true;
            afterVisibleLazyLoad();
        }
    }

    /** Called once, when the fragment is first visible. */
    protected void afterVisibleLazyLoad() {
    }

    public boolean isActivityEnable() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isActivityDisable() {
        return !isActivityEnable();
    }

    /** Also passes the result on to the page bridges registered on the web view (camera, album). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWvWeb != null) {
            for (Object object : mWvWeb.getJavascriptObjects()) {
                if (object instanceof BaseOpenJSBridge) {
                    ((BaseOpenJSBridge) object).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
