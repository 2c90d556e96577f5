/*
 * Deep-link entry activity. On creation and on each new intent it passes a mobile-check parameter
 * to JDMA when the link matches, then always opens the main screen through DeepLinkDispatch. The
 * check runs before navigation, so the parameter is handled even though this activity hands off at
 * once.
 */
package com.jd.dh.common.statistics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.weltetia.jdma.JDMA;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;

/**
 * 接收深链，处理JDMA移动端检测参数，之后跳转到主页面
 */
public class JDMAHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.dh.common.statistics.JDMAHelperActivity");
        super.onCreate(savedInstanceState);
        // Runs on every creation; intents that do not match leave the method early and still reach
        // the navigation below.
        handleJDAnalyticsMobileChecker(getIntent());
        Log.e("gt", "跳转到主页面");
        DeepLinkDispatch.startActivityDirect(this, "jingdong://bundle-dhapp/LaputaMainActivity", null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running receives later links here instead of in onCreate, so
        // the same check and jump are repeated.
        handleJDAnalyticsMobileChecker(intent);
        Log.e("gt", "new intent 跳转到主页面");
        DeepLinkDispatch.startActivityDirect(this, "jingdong://bundle-dhapp/LaputaMainActivity", null);
    }

    /*
     * 深链为 jdhpethospitalmta://mobileChecker?param=... 时，交给JDMA解析param
     */
    private void handleJDAnalyticsMobileChecker(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String scheme = data.getScheme();
        if (scheme == null) {
            return;
        }
        // The scheme and host checks ignore case, so upper-case forms of the link also match.
        if (!scheme.equalsIgnoreCase("jdhpethospitalmta")) {
            return;
        }
        String host = data.getHost();
        if (host == null) {
            return;
        }
        if (!host.equalsIgnoreCase("mobileChecker")) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String param = uri.getQueryParameter("param");
        // A missing param and an empty param both skip the JDMA call.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        JDMA.parseTextOnMobileCheckMode(param);
    }
}
