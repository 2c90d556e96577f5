/*
 * Exercises the common layer under Robolectric, with each test starting from the state setUp
 * builds. That state is a freshly initialised app, a MockWebServer whose URL is written into
 * GradleConfig as both gateway hosts, and a saved login of pin doc_pin with token a2token. Network
 * tests enqueue canned responses, call the production helpers, then read back the recorded
 * requests to check query parameters, cookies and bodies. Asynchronous results are collected by
 * await or by polling loops that idle the main looper and sleep, each bounded so a missing result
 * ends in a failed assertion rather than a hang. The other tests drive screens, dialogs,
 * analytics, the debug page and vendor request classes directly and check their visible effects.
 */
package com.jd.dh.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.andcomm.widgets.image.IResultListener;
import com.jd.andcomm.widgets.image.ImageUtils;
import com.jd.andcomm.widgets.image.LoaderBuilder;
import com.jd.dh.JDDoctorApp;
import com.jd.dh.R;
import com.jd.dh.common.ad.AdBean;
import com.jd.dh.common.ad.AdManager;
import com.jd.dh.common.base.activity.BaseActivity;
import com.jd.dh.common.dialog.CustomPromptDialog;
import com.jd.dh.common.dialog.JDAlertController;
import com.jd.dh.common.extensions.HttpExtensionsKt;
import com.jd.dh.common.fragment.BaseFragment;
import com.jd.dh.common.helper.BaseHelper;
import com.jd.dh.common.helper.BaseInfoHelper;
import com.jd.dh.common.performance.DTUtil;
import com.jd.dh.common.performance.FluencyMonitorUtil;
import com.jd.dh.common.statistics.JDMABaseUtils;
import com.jd.dh.common.tools.mvvm.BaseViewModel;
import com.jd.dh.common.tools.mvvm.State;
import com.jd.dh.common.tools.mvvm.Tuple1;
import com.jd.dh.common.tools.network.ColorCodeException;
import com.jd.dh.common.tools.network.ColorHttpUtils;
import com.jd.dh.common.tools.network.ColorManageHostForKeyInterceptor;
import com.jd.dh.common.tools.network.ColorResponse;
import com.jd.dh.common.tools.network.ExtensionsKt;
import com.jd.dh.common.tools.network.HttpSettingsUtils;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.tools.user.DocState;
import com.jd.dh.common.tools.user.DocStateHelper;
import com.jd.dh.common.user.bean.DocInfoEntity;
import com.jd.dh.common.user.bean.HomeDoctorAuditInfo;
import com.jd.dh.common.user.doc.DoctorInfoManager;
import com.jd.dh.common.utils.AppConfig;
import com.jd.dh.common.utils.JDSpUtils;
import com.jd.dh.common.utils.UserUtils;
import com.jd.dh.test.TestPageListActivity;
import com.jd.framework.network.JDResponse;
import com.jd.framework.network.request.JDUploaderRequest;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.weltetia.app.mall.bundle.jdrhsdk.core.SdkManager;
import com.weltetia.app.mall.bundle.jdrhsdk.core.http.config.ServerConfig;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.Response;
import com.weltetia.app.mall.bundle.jdrhsdk.core.net.request.Request;
import com.weltetia.app.mall.bundle.jdrhsdk.http.request.HttpGroup;
import com.weltetia.app.mall.bundle.jdrhsdk.http.request.HttpRequest;
import com.weltetia.app.mall.bundle.jdrhsdk.http.request.HttpError;
import com.weltetia.app.mall.bundle.jdrhsdk.http.request.HttpResult;
import com.weltetia.app.mall.bundle.jdrhsdk.http.request.RequestFactory;
import com.weltetia.app.mall.bundle.jdrhsdk.http.request.RequestPreparer;
import com.weltetia.app.mall.performance.PerformanceReporter;
import com.weltetia.jdma.JDMA;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.network.toolbox.JDUploadJfsRequestFactory;
import com.weltetia.sdk.perfmonitor.entity.CpuEntity;
import com.weltetia.sdk.perfmonitor.launch.LTManager;

import jd.wjlogin_sdk.common.WJLoginHelper;
import kotlin.jvm.internal.PropertyReference1Impl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import performance.jd.jdreportperformance.entity.StategyEntity;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** The common layer's jobs: gateway calls, user state, base screens, analytics, debug page, vendor files. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {
    /**
     * New per test; setUp points both gateway hosts at it and tearDown shuts it down, so responses
     * enqueued by one test never answer another.
     */
    private MockWebServer server;
    private JDDoctorApp app;

    @Before
    public void setUp() throws Exception {
        app = (JDDoctorApp) RuntimeEnvironment.getApplication();
        // Both flags are written before globalInit, so it runs with them already false.
        JdPersist.putBoolean("isFirstAgree", false);
        JdPersist.putBoolean("isFirst", false);
        app.globalInit();
        server = new MockWebServer();
        server.start();
        GradleConfig.httpSettingNetworkHost = server.url("/").toString();
        String url = server.url("/").toString();
        GradleConfig.networkHost = url.substring(0, url.length() - 1);
        // Every request test expects this pin and token in its Cookie header, and job3 expects
        // isLogin to be true because of this saved login.
        UserUtils.getWJLoginHelper().saveLoginState("doc_pin", "a2token");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Subscribes and runs the main looper until the first item or error arrives. */
    private static Object await(Observable<?> o) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // compareAndSet keeps only the first value or error, and an error comes back as the
        // Throwable itself, so callers cast to whatever type they expect. After 1000 rounds of
        // about 10 ms with nothing received, the method returns null, and the caller's cast or
        // assertion then fails.
        o.subscribe(v -> box.compareAndSet(null, v), e -> box.compareAndSet(null, e));
        for (int i = 0; i < 1000 && box.get() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        return box.get();
    }

    /**
     * MockResponse defaults to status 200, so only the body varies.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    @Test
    public void job1_gatewayRequestsAsObservables() throws Exception {
        // Each enqueued response answers exactly one request in arrival order, so each awaited
        // call is preceded by one enqueue.
        server.enqueue(json("{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"firstDepartmentId\":\"d1\"}}"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("doctorId", 7);
        ColorResponse<?> ok = (ColorResponse<?>) await(HttpSettingsUtils.httpSettingCall("getDoctor", DocInfoEntity.class, params));
        assertEquals("d1", ((DocInfoEntity) ok.getData()).firstDepartmentId);
        RecordedRequest req = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("getDoctor", req.getRequestUrl().queryParameter("functionId"));
        // Cookie, uuid, client and clientVersion come from the saved login and the app
        // configuration, not from params. The decoded form body must hold both the caller's
        // doctorId and a versionNo.
        assertEquals("pin=doc_pin;wskey=a2token", req.getHeader("Cookie"));
        assertEquals(BaseInfoHelper.getDeviceId(), req.getRequestUrl().queryParameter("uuid"));
        assertEquals(PrivateDomainConfig.NETWORK_CLIENT, req.getRequestUrl().queryParameter("client"));
        assertEquals("1.9.0", req.getRequestUrl().queryParameter("clientVersion"));
        String body = URLDecoder.decode(req.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("doctorId") && body.contains("\"versionNo\":\"1.9.0\""));

        // A non-zero code: handleResponse is expected to turn it into a ColorCodeException whose
        // message is the echo field rather than msg.
        server.enqueue(json("{\"code\":7,\"msg\":\"m\",\"echo\":\"shown\"}"));
        Object err = await(ExtensionsKt.handleResponse(HttpSettingsUtils.httpSettingCallForFlutter("f2", null)));
        assertEquals(7, ((ColorCodeException) err).getCode());
        assertEquals("shown", ((ColorCodeException) err).getMessage());

        // A 500 whose body is not a full response; the call is still expected to emit a response
        // with code 605 and success false, not an error.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"code\":\"E1\"}"));
        ColorResponse<?> fb = (ColorResponse<?>) await(HttpSettingsUtils.httpSettingListCall("f3", DocInfoEntity.class));
        assertEquals(605, fb.getCode());
        assertEquals(Boolean.FALSE, fb.getSuccess());
    }

    /**
     * Minimal Retrofit interface for ColorHttpUtils.with; the POST path shows up as the functionId
     * query parameter on the recorded request.
     */
    public interface GatewayApi {
        @POST("getInfo")
        Observable<ColorResponse<DocInfoEntity>> info(@Body Map<String, String> body);
    }

    @Test
    public void job2_retrofitGatewayClient() throws Exception {
        // The first answer rejects the signature and carries the server time in x-api-sign-millis.
        // The client is expected to resend once with that value as the t parameter, and the second
        // enqueued response answers the resend.
        server.enqueue(json("{\"echo\":\"invalid signature\"}").addHeader("x-api-sign-millis", "12345"));
        server.enqueue(json("{\"code\":0,\"data\":{\"secondDepartmentId\":\"s2\"}}"));
        Map<String, String> body = new HashMap<>();
        body.put("k", "v");
        Object data = await(HttpExtensionsKt.handleColorRequest(ColorHttpUtils.with(GatewayApi.class).info(body)));
        assertEquals("s2", ((DocInfoEntity) data).secondDepartmentId);
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("pin=doc_pin;wskey=a2token", first.getHeader("Cookie"));
        assertEquals("getInfo", first.getRequestUrl().queryParameter("functionId"));
        assertEquals(PrivateDomainConfig.NETWORK_APP_ID, first.getRequestUrl().queryParameter("appid"));
        assertNotNull(first.getRequestUrl().queryParameter("sign"));
        // The map goes out as one form field named body holding its JSON, URL-encoded: {"k":"v"}
        // becomes %7B%22k%22%3A%22v%22%7D.
        assertEquals("body=%7B%22k%22%3A%22v%22%7D", first.getBody().readUtf8());
        RecordedRequest retry = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("12345", retry.getRequestUrl().queryParameter("t"));

        server.enqueue(json("{}"));
        // A plain OkHttpClient with only this interceptor. The .invalid host never resolves, so
        // the call reaches the mock server only if the interceptor rewrites scheme, host and port
        // from the three custom headers.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ColorManageHostForKeyInterceptor()).build();
        client.newCall(new okhttp3.Request.Builder().url("https://gateway.invalid/x")
                .header("header_custom_host", server.getHostName()).header("header_custom_scheme", "http")
                .header("header_custom_port", String.valueOf(server.getPort())).build()).execute().close();
        RecordedRequest hosted = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/x", hosted.getPath());
        // The rewritten call keeps the path, drops the routing header and sends the cookie with
        // the key ws_key.
        assertEquals("pin=doc_pin;ws_key=a2token", hosted.getHeader("Cookie"));
        assertNull(hosted.getHeader("header_custom_host"));
    }

    @Test
    public void job3_userState() throws Exception {
        assertTrue(UserUtils.isLogin());
        AtomicReference<String> result = new AtomicReference<>();
        // The result is read right after the call, so onSuccess is expected to run before
        // checkUser returns.
        UserUtils.checkUser(new UserUtils.ICheckUserCallback() {
            public void onSuccess() { result.set("ok"); }
            public void onFail(String msg) { result.set(msg); }
        });
        assertEquals("ok", result.get());
        UserUtils.refreshA2();

        // The jump URL answers with a redirect that sets pt_key, followed by the /home page;
        // getPtkey is expected to follow the redirect and keep the cookie.
        server.enqueue(new MockResponse().setResponseCode(302).addHeader("Location", server.url("/home"))
                .addHeader("Set-Cookie", "pt_key=PK1; DOMAIN=.service.example; Path=/"));
        server.enqueue(json("ok"));
        WJLoginHelper.jumpServiceUrl = server.url("/jump").toString();
        UserUtils.getPtkey();
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/jump?wjmpkey="));
        assertEquals("/home", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The cookie is saved off the test thread, so this waits up to about 2 s (200 × 10 ms) for
        // KEY_COOKIE_PTKEY in the global preferences before copying cookies into the web view.
        for (int i = 0; i < 200 && app.getSharedPreferences("global", 0).getString("KEY_COOKIE_PTKEY", "").isEmpty(); i++) Thread.sleep(10);
        UserUtils.setCookies("https://m.service.example/");
        String cookies = CookieManager.getInstance().getCookie("https://m.service.example/");
        assertTrue(cookies, cookies.contains("pt_key=PK1") && cookies.contains("ws_key=a2token") && cookies.contains("pt_pin=doc_pin"));

        DocInfoEntity info = new DocInfoEntity();
        info.firstDepartmentId = "dep";
        DoctorInfoManager.getInstance().setDoctorInfo(app, "doc_pin", info);
        assertEquals("dep", DoctorInfoManager.getInstance().getDoctorInfo(app, "doc_pin").firstDepartmentId);
        HomeDoctorAuditInfo audit = new HomeDoctorAuditInfo();
        audit.qualificationStatus = 2;
        audit.practiceStatus = 3;
        audit.openServiceStatus = 1;
        // Qualification 2, practice 3 and open service 1 are expected to map to DONE_FAILED_DONE.
        assertEquals(DocState.DONE_FAILED_DONE, DocStateHelper.convertState(audit));
        DocStateHelper.updateState(DocState.DONE_FAILED_DONE.getIndex());
        DocStateHelper.updateDocSingleState(2, 2);
        // After storing that state's index and then calling updateDocSingleState(2, 2), the
        // combined value read back is expected to be 1222.
        assertEquals(1222, DocStateHelper.getState());

        // Comes last in this test because it removes the login the steps above rely on.
        UserUtils.clearLocalUserInfo();
        assertFalse(UserUtils.isLogin());
    }

    /**
     * BaseActivity that keeps the last intent passed to onLocalLightweightNotify, so the test can
     * see local broadcasts reaching the base class.
     */
    public static class Screen extends BaseActivity {
        Intent notified;

        @Override
        public void onLocalLightweightNotify(Intent data) {
            notified = data;
        }
    }

    @Test
    public void job4_baseScreens() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View toolbar = screen.findViewById(com.jd.dh.common.R.id.toolbar);
        ((androidx.appcompat.widget.Toolbar) toolbar).setTitle("Title");
        assertEquals("Title", ((androidx.appcompat.widget.Toolbar) toolbar).getTitle().toString());
        assertEquals(Color.rgb(225, 225, 225), screen.getWindow().getStatusBarColor());
        screen.showRequestDialog(null, "Loading", true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Loading"));
        screen.showMyMsg(true, "hello");
        assertTrue(hasText(ShadowToast.getLatestToast().getView(), "hello"));
        // sendBroadcastSync delivers on the calling thread, so notified is already set when it
        // returns.
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(new Intent("local.notify").putExtra("n", 1));
        assertEquals(1, screen.notified.getIntExtra("n", 0));

        // The fragment is expected to reach this helper through AppConfig's main mode. The mode is
        // therefore set before the fragment is attached, and it is reset to null at the end of the
        // test.
        BaseHelper helper = new BaseHelper(screen, screen, true);
        AppConfig.getInst().setAppMainMode(() -> helper);
        BaseFragment fragment = new BaseFragment();
        screen.setFragment(fragment);
        // Idling runs the pending fragment work before isAdded and the receiver flag are checked.
        idle();
        assertTrue(fragment.isAdded() && fragment.mbNotifyLocalReceiver);
        fragment.showRequestDialog("Wait");
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wait"));

        Dialog alert = new Dialog(screen);
        // The alert is assembled by hand: params are applied and content installed before show, so
        // the message and positive button views exist for findViewById.
        JDAlertController controller = JDAlertController.create(screen, alert, alert.getWindow());
        JDAlertController.JDAlertParams p = new JDAlertController.JDAlertParams(screen);
        AtomicReference<Integer> clicked = new AtomicReference<>();
        p.mTitle = "Notice";
        p.mMessage = "Body";
        p.mPositiveButtonText = "OK";
        p.mPositiveButtonListener = (d, which) -> clicked.set(which);
        p.apply(controller);
        controller.installContent();
        alert.show();
        assertEquals("Body", ((TextView) alert.findViewById(com.jd.dh.common.R.id.tv_message)).getText().toString());
        alert.findViewById(com.jd.dh.common.R.id.tv_positive).performClick();
        idle();
        // The positive button's listener is expected to get BUTTON_POSITIVE as which.
        assertEquals(Integer.valueOf(DialogInterface.BUTTON_POSITIVE), clicked.get());

        AtomicReference<Integer> prompt = new AtomicReference<>();
        CustomPromptDialog dialog = new CustomPromptDialog.Builder(screen).setTitle("T").setMessage("M")
                .setPositiveButton("Yes", (d, w) -> prompt.set(w)).create();
        dialog.show();
        dialog.findViewById(com.jd.dh.common.R.id.layout_dialog_ok).performClick();
        assertNotNull(prompt.get());
        // Clears the app-wide main mode so later tests do not see this test's helper.
        AppConfig.getInst().setAppMainMode(null);
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly; unlike printTexts it also
     * searches views that are not visible.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void job5_analyticsTimingAndDialing() throws Exception {
        // Sizes are taken first because JDMA's lists may already hold entries from other tests;
        // the new page view and click are read at these indexes.
        int pvs = JDMA.getPvs().size(), clicks = JDMA.getClicks().size();
        JDMABaseUtils.sendPvData("page_x");
        JDMABaseUtils.sendClickEvent(app, "evt", "page_x", "{\"a\":1}");
        assertEquals("page_x", JDMA.getPvs().get(pvs).page_id);
        assertEquals("doc_pin", JDMA.getPvs().get(pvs).pin);
        assertEquals("evt", JDMA.getClicks().get(clicks).event_id);

        FluencyMonitorUtil.init(app);
        // A start and an end with the same page and key are expected to record a span keyed
        // Portal/launch.
        FluencyMonitorUtil.onTimeStart("Portal", "launch");
        FluencyMonitorUtil.onTimeEnd("Portal", "launch");
        assertTrue(LTManager.getInstance().getSpans().containsKey("Portal/launch"));
        FluencyMonitorUtil.INSTANCE.onBannerEnd("banner://1");
        assertTrue(LTManager.getInstance().getLaunchToHomeMillis() >= 0);

        StategyEntity strategy = new StategyEntity();
        // The strategy aims the reporter at the mock server's host:port; DTUtil is then expected
        // to add one report with success set to 1.
        strategy.param = server.getHostName() + ":" + server.getPort();
        PerformanceReporter.strategy = strategy;
        int reports = PerformanceReporter.REPORTS.size();
        DTUtil.initAndDetect(app);
        // Waits up to about 5 s for the new report; the strategy is reset afterwards so it does
        // not carry into other tests.
        for (int i = 0; i < 500 && PerformanceReporter.REPORTS.size() == reports; i++) Thread.sleep(10);
        assertEquals("1", PerformanceReporter.REPORTS.get(reports).get("success"));
        PerformanceReporter.strategy = null;
    }

    @Test
    public void job6_debugPage() throws Exception {
        Intent start = new Intent(app, TestPageListActivity.class);
        // Checks that the manifest registers the debug page before building it.
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));
        TestPageListActivity page = Robolectric.buildActivity(TestPageListActivity.class, start).setup().get();

        // Clicking btnVideoNet is expected to request /getVideoUrl and log the returned url under
        // the tag the loop below polls for, up to about 5 s.
        server.enqueue(json("{\"code\":0,\"data\":{\"url\":\"https://v/1.mp4\",\"firstImage\":\"https://v/1.jpg\"}}"));
        page.findViewById(R.id.btnVideoNet).performClick();
        assertEquals("/getVideoUrl", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().encodedPath());
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("==>>>1:").isEmpty(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals("https://v/1.mp4", ShadowLog.getLogsForTag("==>>>1:").get(0).msg);

        // The typed link is expected to reach the open-app router unchanged.
        String link = "openApp.jdDoctor://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"https://m.service.example/a\"}";
        ((EditText) page.findViewById(R.id.etOpen)).setText(link);
        page.findViewById(R.id.btnOpen).performClick();
        assertEquals(link, BerlinOpenApp.getLastLink());
        ((EditText) page.findViewById(R.id.etNewWeb)).setText("https://m.service.example/b");
        page.findViewById(R.id.btnNewWeb).performClick();
        // A new-web address is expected to gain the useNewJdDoctorCommonWebViewPlugin=1 query
        // before routing.
        assertTrue(BerlinOpenApp.getLastLink().contains("https://m.service.example/b?useNewJdDoctorCommonWebViewPlugin=1"));

        // Of these two keys, only laputa_ad_1 is expected to be removed by the clear button; other
        // must survive.
        JDSpUtils.putString("laputa_ad_1", "x");
        JDSpUtils.putString("other", "y");
        page.findViewById(R.id.btnClearLaputaDialogAd).performClick();
        idle();
        assertFalse(JDSpUtils.all().containsKey("laputa_ad_1"));
        assertTrue(JDSpUtils.all().containsKey("other"));

        // After one recorded show, btnAddAdShowTime is expected to leave the old ad's show count
        // at 3, and btnClearAdShowTime to empty its persisted record.
        AdManager.Companion.putAd(new AdBean("ad1", "https://p/1.png", null, 0L, Long.MAX_VALUE, 1, 3000L));
        AdManager.Companion.upDayShowTime("ad1");
        page.findViewById(R.id.btnAddAdShowTime).performClick();
        idle();
        assertEquals(Integer.valueOf(3), AdManager.Companion.getOldAd().getShowNum());
        page.findViewById(R.id.btnClearAdShowTime).performClick();
        idle();
        assertEquals("", com.jd.dh.common.ad.JdAdPersist.Companion.getString("ad1", ""));
    }

    /**
     * Records the three callbacks so the test can check the parsed result and the finish flag
     * after deliver returns.
     */
    static class Listener implements HttpGroup.OnResultListener, HttpGroup.OnFinishListener, HttpGroup.OnErrorListener {
        HttpResult result;
        boolean finished;
        HttpError error;

        public void onResult(HttpResult r) { result = r; }
        public void onFinish() { finished = true; }
        public void onError(HttpError e) { error = e; }
    }

    /**
     * State for the view-model test; getCount is the getter named in the property reference passed
     * to pick.
     */
    public static class CountState implements State {
        public final int count;
        public final String label;

        public CountState(int count, String label) {
            this.count = count;
            this.label = label;
        }

        public int getCount() { return count; }
        public String getLabel() { return label; }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job7_vendorFilesEntitiesMvvmAndImages() throws Exception {
        ServerConfig.VALUES.put("host", "risk.gateway.invalid");
        SdkManager.getInstance().appId = "app9";
        SdkManager.getInstance().signKey = "key9";
        HttpRequest request = new HttpRequest();
        request.setFunctionId("riskCheck");
        request.putJsonParam("a", 1);
        Listener listener = new Listener();
        request.setListener(listener);
        RequestPreparer.prepareRequest(request);
        assertTrue(request.getUrl(), request.getUrl().startsWith("https://risk.gateway.invalid/api?functionId=riskCheck&appid=app9&t="));
        assertTrue(request.getUrl().contains("&sign="));
        // createTask is expected to put the JSON params in a body field and set Connection: close.
        // A delivered response with code 0 should pass its data to onResult and then call
        // onFinish.
        Request<JSONObject> task = new RequestFactory().createTask(null, request, request.getUrl());
        assertEquals("{\"a\":1}", task.getBody().get("body"));
        assertEquals("close", task.getHeaders().get("Connection"));
        task.deliver(new Response<>(new JSONObject("{\"code\":0,\"data\":\"granted\"}"), 200, null, false), null);
        assertEquals("granted", listener.result.getParsedResult());
        assertTrue(listener.finished);

        HttpSetting upload = new HttpSetting();
        upload.setHost("upload.gateway.invalid");
        upload.setJfsPicPath("/sdcard/a.png");
        upload.setJfsAppKey("jfs");
        AtomicReference<String> uploaded = new AtomicReference<>();
        upload.setListener(new com.weltetia.jdsdk.network.toolbox.HttpGroup.CustomOnAllListener() {
            public void onStart() { }
            public void onProgress(int max, int progress) { }
            public void onEnd(com.weltetia.jdsdk.network.toolbox.HttpResponse r) { uploaded.set(r.getString()); }
            public void onError(com.weltetia.jdsdk.network.toolbox.HttpError e) { }
        });
        // The factory is expected to copy the path and app key from the setting and wrap its
        // listener, so onEnd on the request's listener must reach the setting's onEnd with the
        // JSON as a string.
        JDUploaderRequest jfs = (JDUploaderRequest) new JDUploadJfsRequestFactory().createJDRequest(null,
                new com.weltetia.jdsdk.network.toolbox.HttpRequest(), upload, "upload.gateway.invalid");
        assertEquals("/sdcard/a.png", jfs.filePath);
        assertEquals("jfs", jfs.appKey);
        jfs.listener.onEnd(new JDResponse<>(new JSONObject("{\"path\":\"p1.png\"}"), null, 200));
        assertEquals("{\"path\":\"p1.png\"}", uploaded.get());

        // Two samples, 20 and 40: the max is 40 and the average is (20 + 40) / 2 = 30.
        CpuEntity cpu = new CpuEntity();
        cpu.setData(20);
        cpu.setData(40);
        JSONObject cpuJson = new JSONObject(cpu.toString());
        assertEquals(40, cpuJson.getJSONObject("max").getInt("value"));
        assertEquals(30, cpuJson.getJSONObject("avg").getInt("value"));

        BaseViewModel<CountState> vm = new BaseViewModel<>(new CountState(1, "a"));
        // A hand-built property reference lets pick read count without Kotlin reflection; get
        // returns the field of the CountState it receives.
        LiveData<Tuple1<Integer>> picked = vm.pick(new PropertyReference1Impl(CountState.class, "count", "getCount()I", 0) {
            @Override
            public Object get(Object receiver) {
                return ((CountState) receiver).count;
            }
        });
        List<Integer> seen = new ArrayList<>();
        picked.observeForever(t -> seen.add(t.getA()));
        // A label-only change leaves count at 1, and pick is expected not to emit for it, so seen
        // is [1, 2] rather than [1, 1, 2].
        vm.setState(s -> new CountState(s.count, "b"));
        vm.setState(s -> new CountState(2, "b"));
        assertEquals(java.util.Arrays.asList(1, 2), seen);
        // Two updates in a row from a worker thread: the second builds on the first.
        Thread worker = new Thread(() -> {
            vm.setState(s -> new CountState(s.count + 1, s.label));
            vm.setState(s -> new CountState(s.count + 1, s.label));
        });
        worker.start();
        worker.join();
        // Idling delivers what the worker posted; count goes from 2 to 3 and then to 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, vm.getState().count);

        List<LoaderBuilder> loads = new ArrayList<>();
        // The loader given to init only records each LoaderBuilder, so the test can inspect what
        // ImageUtils asked to load.
        ImageUtils.init(app, loads::add);
        ImageUtils.getInstance().load("https://img/1.png", 10, 20, (IResultListener<Bitmap>) null);
        assertEquals("https://img/1.png", loads.get(0).getUrl());
        assertEquals(20, loads.get(0).getHeight());
        // dip2px adds 0.5 before truncating: at density 1.5, 4 dp is 6.0 + 0.5 = 6.5, giving 6.
        assertEquals((int) (4 * app.getResources().getDisplayMetrics().density + 0.5f), ImageUtils.getInstance().dip2px(4f));
        android.widget.ImageView view = new android.widget.ImageView(app);
        ImageUtils.getInstance().bind(view, new LoaderBuilder().load("https://img/2.png"));
        assertEquals(view, loads.get(1).getView());
        // This test never writes that cache path, yet the view is still expected to end up with a
        // drawable, with the default image resource passed as the placeholder.
        com.jd.dh.common.utils.JDHImageLoaderImp.INSTANCE.loadImage(view, app.getCacheDir() + "/none.png", R.drawable.jdh_default_image, 0, 0);
        assertNotNull(view.getDrawable());
    }
}
