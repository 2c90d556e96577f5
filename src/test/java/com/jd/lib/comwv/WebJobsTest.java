/*
 * Robolectric tests that drive the web container activity end to end, playing the part of the page
 * and the web view. Each test opens PrivacyWebActivity on a URL from a local MockWebServer. It
 * then calls the "jdho_" bridge, or the web view's clients, directly. Scripts the container
 * evaluates are captured by the RecordingWebView shadow, and answer() polls them for the
 * window.<callback>.onSuccess call to read its JSON result. open() must run before js(), answer()
 * or text(), because they use the controller, page and sys fields it sets.
 */
package com.jd.lib.comwv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.dorvoza.app.platform.jsbridge.BaseOpenJSBridge;
import com.jd.dh.IMProxyActivity;
import com.jd.dh.JDDoctorApp;
import com.jd.dh.common.base.PrivacyWebActivity;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.UserUtils;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.jd.lib.comwv.utils.JDDWebPersist;
import com.jd.lib.comwv.utils.JDDWebUtils;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.tencent.smtt.sdk.QbSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The jobs of the web container, driven as the page's JavaScript and the web view would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebJobsTest.RecordingWebView.class)
public class WebJobsTest {

    /** Keeps every script the container evaluates in the page (the shadow keeps only the last). */
    @Implements(android.webkit.WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so one list is shared by every web view and every test; setUp clears it so a
         * script left over from an earlier test cannot satisfy a later answer() lookup.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // All whitespace is stripped before storing, so answer() matches a prefix without
            // spaces, and any spaces inside an answered value are gone too.
            scripts.add(script.replaceAll("\\s", ""));
            // Calling the superclass keeps the shadow's own record of the last script and its
            // handling of the callback.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Gives each test real local URLs; it is started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<PrivacyWebActivity> controller;
    private PrivacyWebActivity page;
    /**
     * The platform web view behind the fragment's mWvWeb; it must be typed as
     * android.webkit.WebView for shadowOf to return the recording shadow.
     */
    private android.webkit.WebView sys;

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        // Clearing first ensures answer() sees only scripts evaluated in the current test.
        RecordingWebView.scripts.clear();
        // The user has agreed to the privacy terms: the app's set-up (globalInit) has run.
        JdPersist.putBoolean("isFirstAgree", false);
        ((JDDoctorApp) app()).globalInit();
        // Each test starts logged out; job2 relies on this when isAppLogin answers data 0.
        UserUtils.getWJLoginHelper().exitLogin();
        // The server must be started before any server.url(...) call in a test.
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the web fragment and its
        // view exist when the next lines read them.
        controller = Robolectric.buildActivity(PrivacyWebActivity.class, intent).setup();
        page = controller.get();
        sys = (android.webkit.WebView) page.getWebFragment().mWvWeb.getView();
    }

    private void open(String url) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Calls the page bridge "jdho_" as the page's script does and runs what it posted. */
    private void js(String method, String callback, String params) {
        // Fetches the object the container registered under the name "jdho_", the same one the
        // page's script would reach.
        BaseOpenJSBridge bridge = (BaseOpenJSBridge) shadowOf(sys).getJavascriptInterface("jdho_");
        // Builds the envelope the bridge expects, e.g. method "navigation.setTitle" with callback
        // "cb1" becomes {"callback":"cb1","params":{"title":"From JS"}}; params are inserted raw,
        // so they must already be JSON.
        assertTrue(method, bridge.call(method, "{\"callback\":\"" + callback + "\",\"params\":" + params + "}"));
        // Runs work the bridge posted to the main thread before the test inspects its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the answer window.<callback>.onSuccess(...) and returns its JSON. */
    private String answer(String callback) throws InterruptedException {
        // Matched against the whitespace-free copy. For example,
        // "javascript:window.cb1.onSuccess(`{}`)" loses this head and its last two characters
        // "`)", leaving "{}".
        String head = "javascript:window." + callback + ".onSuccess(`";
        // Up to 100 rounds of 50 ms, about five seconds, for answers that arrive only after
        // background work has finished.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Iterates over a copy so that a script added during the loop cannot throw
            // ConcurrentModificationException.
            for (String s : new ArrayList<>(RecordingWebView.scripts)) {
                // The first match wins and scripts are never removed within a test, so each call
                // needs its own callback name or it would read an earlier answer.
                if (s.startsWith(head)) return s.substring(head.length(), s.length() - 2);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer for " + callback + " in " + RecordingWebView.scripts);
    }

    private <T extends View> T text(int id) {
        // Searches the fragment's view, which holds the title bar ids used by the tests.
        return page.getWebFragment().requireView().findViewById(id);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null; it finds dialog buttons whose ids are not known.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Writes a 4×4 PNG into the app's files directory, overwriting any file of the same name, and
     * returns it.
     */
    private File png(String name) throws Exception {
        File f = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void job1_openAppWebLinkOpensContainerLoggedInWithTitleAndHistory() {
        // Logged in before opening, so the container adds the wjmpkey parameter to the loaded URL.
        UserUtils.getWJLoginHelper().saveLoginState("pin1", "a2");
        String url = server.url("/h5/page.html?from=app").toString();
        BerlinOpenApp.getInstance().openApp(app(),
                "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"" + url + "\"}");
        // The openApp link must have started an activity, and resolveActivity confirms that the
        // intent lands on PrivacyWebActivity.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        open(intent);
        String loaded = shadowOf(sys).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url) && loaded.contains("wjmpkey="));

        // Called directly, as the web view would do when the page's title arrives.
        shadowOf(sys).getWebChromeClient().onReceivedTitle(sys, "H5 Title");
        assertEquals("H5 Title", ((TextView) text(R.id.tvTitle)).getText().toString());

        // With two history entries, the first back press goes back once and keeps the page, while
        // the second finishes it.
        shadowOf(sys).pushEntryToHistory(loaded);
        shadowOf(sys).pushEntryToHistory(server.url("/h5/second.html").toString());
        page.onBackPressed();
        assertEquals(1, shadowOf(sys).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void job2_navigationAndUserApisAnswerThePage() throws Exception {
        open(server.url("/h5/nav.html").toString());
        js("navigation.setTitle", "cb1", "{\"title\":\"From JS\"}");
        // setTitle answers with an empty object.
        assertEquals("{}", answer("cb1"));
        assertEquals("From JS", ((TextView) text(R.id.tvTitle)).getText().toString());
        js("navigation.showCloseBtn", "cb2", "{}");
        answer("cb2");
        assertEquals(View.VISIBLE, text(R.id.ivClose).getVisibility());
        js("navigation.getNaviHeight", "cb3", "{}");
        assertTrue(answer("cb3").startsWith("{\"height\":"));

        js("user.isAppLogin", "cb4", "{}");
        assertEquals("{\"status\":1,\"data\":0}", answer("cb4"));
        js("user.requestLogin", "cb5", "{}");
        // requestLogin starts the login screen. The answer for cb5 arrives only after the login is
        // saved and the activity pauses and resumes, so it reports data 1.
        assertNotNull(shadowOf(app()).getNextStartedActivity());
        UserUtils.getWJLoginHelper().saveLoginState("pin2", "a2");
        controller.pause().resume();
        assertEquals("{\"status\":1,\"data\":1}", answer("cb5"));
        js("user.getPhoneBasicInfo", "cb6", "{}");
        assertTrue(answer("cb6").contains("\"systemName\":\"android\""));
        // The answer to saveKv is not awaited; getVByK reads the stored value back.
        js("user.saveKv", "cb7", "{\"key\":\"k\",\"value\":\"v1\"}");
        js("user.getVByK", "cb8", "{\"key\":\"k\"}");
        assertEquals("{\"value\":\"v1\"}", answer("cb8"));
    }

    @Test
    public void job3_urlsGoToSystemSchemesOpenAppLinksAndLoginReturn() {
        open(server.url("/h5/links.html").toString());
        android.webkit.WebViewClient client = shadowOf(sys).getWebViewClient();
        // A tel: URL is taken over and handed to an activity with the same data string.
        assertTrue(client.shouldOverrideUrlLoading(sys, "tel:10086"));
        assertEquals("tel:10086", shadowOf(app()).getNextStartedActivity().getDataString());

        // The page's own openApp link opens its page: a group chat, whose flag comes as a string.
        assertTrue(client.shouldOverrideUrlLoading(sys,
                "openApp.jdDoctor://virtual?params={\"des\":\"IMProxyActivity\",\"sessionId\":\"g1\",\"isGroupChat\":true}"));
        // Builds the activity the link started, so the test can check that the flag reached its
        // message configuration.
        IMProxyActivity chat = Robolectric.buildActivity(IMProxyActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        assertTrue(chat.chatView.getViewController().getChatMessageController().getMessageConfig().isGroupChat());

        UserUtils.getWJLoginHelper().saveLoginState("pin3", "a2");
        String back = server.url("/h5/back.html").toString();
        // A login URL with returnurl is not taken over; because the user is logged in, the
        // container loads a script that replaces the location with the return URL plus wjmpkey.
        assertFalse(client.shouldOverrideUrlLoading(sys, "https://passport.example/user/login.action?returnurl=" + back));
        String loaded = shadowOf(sys).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("javascript:window.location.replace('" + back) && loaded.contains("wjmpkey="));
    }

    @Test
    public void job4_fileInputGetsThePickedPictures() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        open(server.url("/h5/upload.html").toString());
        Uri[][] picked = new Uri[1][];
        // A one-element array lets the lambda store the URIs the chooser hands back.
        shadowOf(sys).getWebChromeClient().onShowFileChooser(sys, value -> picked[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        File file = png("picked.png");
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getAbsolutePath());
        // The picker returns absolute paths under the "result" extra; the page must receive them
        // as content URIs from the provider.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        assertEquals(1, picked[0].length);
        assertEquals("content", picked[0][0].getScheme());
        assertEquals("com.jd.dh.provider", picked[0][0].getAuthority());

        // A page that asks for the location gets only what the user answers.
        List<Boolean> allowed = new ArrayList<>();
        // The callback is not called until the user answers the dialog; the negative button yields
        // false.
        shadowOf(sys).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example",
                (origin, allow, retain) -> allowed.add(allow));
        assertTrue(allowed.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), allowed);
    }

    @Test
    public void job5_openBridgeApisFromThePage() throws Exception {
        open(server.url("/h5/open.html").toString());
        js("showToast", "t1", "{\"text\":\"Hello toast\"}");
        assertEquals("{}", answer("t1"));
        assertEquals("Hello toast", ShadowToast.getTextOfLatestToast());

        js("showAlert", "a1", "{\"title\":\"T\",\"message\":\"M\",\"buttonName\":\"OK\"}");
        // The alert's button is found by its text, since its id is not used here.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        assertEquals("{\"buttonIndex\":0}", answer("a1"));

        js("showDatePicker", "d1", "{\"value\":\"2024-05-06\"}");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button without changing the date returns the date that was passed
        // in.
        assertEquals("{\"value\":\"2024-05-06\"}", answer("d1"));

        js("setItem", "s1", "{\"key\":\"color\",\"value\":\"red\"}");
        answer("s1");
        js("getItem", "s2", "{\"key\":\"color\"}");
        assertEquals("{\"value\":\"red\"}", answer("s2"));
        // The value is stored in the shared preferences file "sp_open_h5" under the same key.
        assertEquals("red", app().getSharedPreferences("sp_open_h5", 0).getString("color", null));
        // A value of two lines reaches the page's template literal with its JSON escape intact.
        js("setItem", "s3", "{\"key\":\"note\",\"value\":\"a\\nb\"}");
        answer("s3");
        js("getItem", "s4", "{\"key\":\"note\"}");
        assertEquals("{\"value\":\"a\\\\nb\"}", answer("s4"));

        js("getBasicInfo", "i1", "{}");
        assertTrue(answer("i1").contains("\"screenWidth\""));

        js("openCamera", "c1", "{\"cameraType\":0}");
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("photoPath", png("shot.png").getAbsolutePath()));
        // The camera's photo path is read back and returned to the page as imageData.
        assertTrue(answer("c1").startsWith("{\"imageData\":\"iVBOR"));
        // Every picture chosen in the album reaches the page.
        js("openAlbum", "al1", "{\"maxChooseCount\":2}");
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        // The album returns its choice under the "selcteMedias" extra; both pictures must appear
        // in imageDatas.
        ArrayList<LocalMedia> chosen = new ArrayList<>(List.of(new LocalMedia(png("a1.png").getAbsolutePath()), new LocalMedia(png("a2.png").getAbsolutePath())));
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selcteMedias", chosen));
        assertEquals(2, new JSONObject(answer("al1")).getJSONArray("imageDatas").length());

        js("showPicturesViewer", "p1", "{\"urls\":[\"https://img.example/a.png\"],\"currentIndex\":0}");
        answer("p1");
        // The viewer is opened as an activity.
        assertNotNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void job6_webSdkAndX5SetUpUserAgentAndSaveImage() throws Exception {
        // SDK and X5 set-up were done by globalInit in setUp, before any page opens.
        assertTrue(JDDWebUtils.hasInit());
        assertTrue(QbSdk.getIsInitX5Environment());
        assertEquals(true, QbSdk.getSettings().get("use_dexloader_service"));
        open(server.url("/h5/save.html").toString());
        String ua = page.getWebFragment().mWvWeb.getSettings().getUserAgentString();
        // The user agent set on the web view matches the one the container persisted.
        assertEquals(ua, JDDWebPersist.INSTANCE.getUserAgent());

        File image = png("remote.png");
        // A file URI serves as imgUrl; the container saves the picture into DCIM under a name
        // starting with dh_img_.
        js("user.saveImageToPhoteAlbum", "g1", "{\"imgUrl\":\"" + Uri.fromFile(image) + "\",\"callBackId\":\"x\"}");
        assertTrue(answer("g1").contains("\"code\":0"));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.startsWith("dh_img_"));
        assertTrue(saved != null && saved.length > 0);
    }
}
