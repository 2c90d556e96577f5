/*
 * Robolectric tests that drive the app's Flutter integration from the native side. Each test
 * starts from the post-consent app built by globalInit. It opens Flutter pages through openApp
 * links or intents, then plays the Dart side over the engine's binary messenger. fromDart sends
 * Dart-to-native calls and collects their answers. dartSide handlers record native-to-Dart calls
 * in the shared dart list. The tests cover page and fragment containers with result passing,
 * channels in both directions, the bridge components (network against a MockWebServer,
 * preferences, toast, analytics, crash reports) and the social share panel on a device without
 * WeChat. waitFor polls the main looper for work that finishes on other threads.
 */
package com.jd.dh.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belneza.jdf_container_plugin.components.router.api.JDFRouterHelper;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.ContainerRecord;
import com.idlefish.flutterboost.containers.FlutterSplashView;
import com.idlefish.flutterboost.containers.FlutterViewContainerManager;
import com.jd.dh.JDDoctorApp;
import com.jd.dh.common.GradleConfig;
import com.jd.dh.common.utils.UserUtils;
import com.jd.dh.common.config.BelneZaInitializer;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.event.FlutterEvent;
import com.jd.dh.common.event.FlutterEventType;
import com.jd.dh.common.utils.SocialSharePlugin;
import com.jd.dh.flutter.channelhandler.FlutterRouteChannelHandler;
import com.jd.dh.flutter.flutter.JDFFlutterFragment;
import com.jd.dh.flutter.flutter.JDFlutterMainActivity;
import com.jd.dh.share.SocialShareManager;
import com.jd.dh.share.data.BitmapDownloadExecutor;
import com.jd.dh.share.data.IShareMenuAction;
import com.jd.dh.share.data.ShareMenuSetFactory;
import com.jd.dh.share.entities.ShareMenuItem;
import com.jd.dh.share.entities.SocialShareInfo;
import com.jd.dh.share.entities.SocialShareMessage;
import com.jd.health.berlinlib.service.BerlinServiceManager;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weltetia.jdma.JDMA;

import de.greenrobot.event.EventBus;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The Flutter jobs: Flutter pages, channels, bridge components reached from Dart and social share. */
@RunWith(RobolectricTestRunner.class)
public class FlutterJobsTest {
    /**
     * Calls received by dartSide handlers, as "channel/method" plus any non-empty map arguments.
     * JUnit builds a new test object for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> dart = new ArrayList<>();

    /** The app after consent: globalInit ran, with its "share init". */
    @Before
    public void setUp() {
        // The consent flag is written before globalInit, so that globalInit runs in the
        // after-consent state this class relies on.
        JdPersist.putBoolean("isFirstAgree", false);
        ((JDDoctorApp) RuntimeEnvironment.getApplication()).globalInit();
    }

    /**
     * Returns FlutterBoost's current top container record. The cast is needed because
     * getCurrentTopRecord is declared on FlutterViewContainerManager. Tests read the url, params
     * and lifecycle state of the most recently shown container from it.
     */
    private static ContainerRecord top() {
        return ((FlutterViewContainerManager) FlutterBoost.instance().containerManager()).getCurrentTopRecord();
    }

    /**
     * The engine's DartExecutor serves as the BinaryMessenger. invokeFromDart and setDartHandler
     * on it stand in for the Dart side of every channel.
     */
    private static BinaryMessenger messenger() {
        return JDFRouterHelper.getFlutterEngine().getDartExecutor();
    }

    /** A Dart-side listener that records "channel/method" and answers with the arguments. */
    private MethodChannel.MethodCallHandler dartSide(String channel) {
        return (call, result) -> {
            dart.add(channel + "/" + call.method + (call.arguments instanceof Map && !((Map) call.arguments).isEmpty() ? call.arguments : ""));
            result.success(call.arguments);
        };
    }

    /**
     * Builds a map from alternating key and value arguments, so map("url", "detail") gives
     * {url=detail}. An odd count throws ArrayIndexOutOfBoundsException on the last key. Each key
     * is cast to String, and a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static ActivityController<JDFlutterMainActivity> page(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned page is
        // fully shown.
        return Robolectric.buildActivity(JDFlutterMainActivity.class, intent).setup();
    }

    /** Opens the Flutter page of route as the app does, from an openApp link. */
    private static ActivityController<JDFlutterMainActivity> openFromLink(String route) {
        // The route is pasted into the link's JSON without escaping, so a route containing a quote
        // would break the link. The intent that openApp started is taken from the shadow
        // application and launched as a real page. If openApp started nothing, the intent would be
        // null.
        Application app = RuntimeEnvironment.getApplication();
        BerlinOpenApp.getInstance().openApp(app, "openApp.jdDoctor://virtual?params={\"des\":\"JDFlutterMainActivity\",\"routeName\":\"" + route + "\"}");
        return page(shadowOf(app).getNextStartedActivity());
    }

    /** Dart calls a method on a channel; returns the answers: a value, "error <code>" or "notImplemented". */
    private static List<Object> fromDart(String channel, String method, Object arguments) {
        // Answers arrive through the Result callback, one entry per answer. The list is returned
        // straight away, so it stays empty when the handler answers later; such callers wait with
        // waitFor.
        List<Object> answers = new ArrayList<>();
        messenger().invokeFromDart(channel, method, arguments, new MethodChannel.Result() {
            public void success(Object o) {
                answers.add(o);
            }

            public void error(String code, String message, Object details) {
                answers.add("error " + code);
            }

            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
        return answers;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks the condition up to 251 times. Between checks it runs queued main-looper tasks
        // and sleeps 20 ms, which gives roughly five seconds. This covers work done on background
        // threads that posts its completion back to the main thread.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 250 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    @Test
    public void job1FlutterPagesInActivityAndFragment() {
        // The opener page shows "home" and is kept open, because the openPage result comes back to
        // it later in this test.
        ActivityController<JDFlutterMainActivity> openerController = openFromLink("home");
        JDFlutterMainActivity opener = openerController.get();
        assertEquals("home", top().getUrl());
        // opened stays empty until the page opened here returns a result to the opener.
        List<Object> opened = fromDart("flutter_boost", "openPage", map("url", "detail", "urlParams", map("id", 7), "exts", map()));
        // The Flutter page asked Android to open a second page for a result. That same intent
        // builds the second page below, so the two pages are linked.
        Intent open = shadowOf(opener).getNextStartedActivityForResult().intent;
        assertEquals(JDFlutterMainActivity.class.getName(), open.getComponent().getClassName());

        // The manifest's splash drawable covers the Flutter view until the first frame.
        ActivityController<JDFlutterMainActivity> controller = Robolectric.buildActivity(JDFlutterMainActivity.class, open).create();
        JDFlutterMainActivity page = controller.get();
        // The first child of the content root is the splash view. Its two children are the Flutter
        // view and the splash drawable.
        FlutterSplashView splash = (FlutterSplashView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, splash.getChildCount());
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, splash.getChildCount());
        ContainerRecord record = top();
        assertEquals("detail", record.getUrl());
        assertEquals(7, record.getParams().get("id"));
        assertEquals(ContainerRecord.STATE_APPEAR, record.getState());
        // One engine is shared, and it is now attached to the new page's activity and lifecycle,
        // not the opener's.
        FlutterEngine engine = JDFRouterHelper.getFlutterEngine();
        assertSame(page, engine.getActivityControlSurface().getActivity());
        assertSame(page.getLifecycle(), engine.getActivityControlSurface().getLifecycle());
        assertEquals("AppLifecycleState.resumed", engine.getLifecycleChannel().getState());

        // On the "order" route back asks Flutter first.
        messenger().setDartHandler("jdf_backpress_channel", dartSide("jdf_backpress_channel"));
        // Sets the current route to "order" without waiting for an answer (null callback). On that
        // route, a back press below goes to Dart's back-press channel and the page stays open.
        messenger().invokeFromDart("call_native_router", "route", map("currentRoute", "order"), null);
        page.onBackPressed();
        assertEquals(Arrays.asList("jdf_backpress_channel/onBackPressed"), dart);
        assertFalse(page.isFinishing());

        // Dart closes the page with a result, which answers the opener's open request.
        record.getContainer().finishContainer(map("picked", "a"));
        // finishContainer ends the activity and sets the map as the activity's result intent.
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("a", JDFRouterHelper.getResultMap(result).get("picked"));
        // Passing the result to the opener answers the pending openPage call with the same map.
        shadowOf(opener).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList(map("picked", "a")), opened);
        // Destroying the activity moves the container record to its destroyed state.
        controller.pause().stop().destroy();
        assertEquals(ContainerRecord.STATE_DESTROYED, record.getState());

        // Elsewhere back goes to the router: Dart pops the page and the container closes.
        messenger().invokeFromDart("call_native_router", "route", map("currentRoute", "home"), null);
        opener.onBackPressed();
        assertTrue(opener.isFinishing());
        openerController.pause().stop().destroy();

        // The fragment is made for a route with params. commitNow attaches it at once, so top()
        // reflects it right away.
        Fragment fragment = (Fragment) JDFRouterHelper.getFragment("mine", map("tab", 2));
        assertTrue(fragment instanceof JDFFlutterFragment);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("mine", top().getUrl());
        assertEquals(2, top().getParams().get("tab"));
        assertEquals(ContainerRecord.STATE_APPEAR, top().getState());
        // Once the fragment is attached, the shared engine follows the fragment's lifecycle
        // instead of an activity's.
        assertSame(fragment.getLifecycle(), engine.getActivityControlSurface().getLifecycle());
        assertTrue(fragment.getView() instanceof FlutterSplashView);
    }

    @Test
    public void job2ChannelsBothWays() {
        // The page is opened directly from an intent carrying the routeName extra, without an
        // openApp link.
        ActivityController<JDFlutterMainActivity> controller = page(new Intent().putExtra("routeName", "pet"));
        // picReplace answers with a map whose newUrl is an https URL ending in the old relative
        // path.
        String newUrl = (String) ((Map) fromDart("call_native", "picReplace", map("oldUrl", "jfs/t1/a.jpg", "type", "none")).get(0)).get("newUrl");
        assertTrue(newUrl.startsWith("https://") && newUrl.endsWith("/jfs/t1/a.jpg"));
        // The route call updates the current route that FlutterRouteChannelHandler exposes
        // statically.
        fromDart("call_native_router", "route", map("currentRoute", "pet/detail"));
        assertEquals("pet/detail", FlutterRouteChannelHandler.getCurrentRoute());

        // The asserts follow the EventBus posts without idling the looper, so posting each event
        // and the channel call it causes finish on the posting thread.
        messenger().setDartHandler(JDFlutterMainActivity.CHANNEL_MODEL_NAME, dartSide("pet"));
        FlutterEvent resume = new FlutterEvent();
        resume.setType(FlutterEventType.RESUME);
        EventBus.getDefault().post(resume);
        FlutterEvent upload = new FlutterEvent();
        upload.setType(FlutterEventType.UPLOAD_PIC);
        upload.setPicUpPath("jfs/t1/cert.jpg");
        // The local paths are given as a mutable list, and they reach Dart under localData.
        upload.setPicLocalPath(new ArrayList<>(Arrays.asList("/sdcard/cert.jpg")));
        EventBus.getDefault().post(upload);
        assertTrue(dart.contains("pet/resume"));
        // The arguments map is checked piece by piece because its toString order depends on the
        // HashMap.
        assertTrue(dart.stream().anyMatch(call -> call.startsWith("pet/qualificationCertificateUpdate{")
                && call.contains("data=jfs/t1/cert.jpg") && call.contains("localData=[/sdcard/cert.jpg]")));
        controller.pause().stop().destroy();
        // A channel with no native handler answers notImplemented exactly once, here after the
        // page is destroyed.
        assertEquals(Arrays.asList("notImplemented"), fromDart("call_native_unknown", "x", map()));
    }

    @Test
    public void job3DartNetworkRequestReachesTheServer() throws Exception {
        // The network host setting points at the mock server, and a saved login provides the pin
        // that later shows up in the request body.
        MockWebServer server = new MockWebServer();
        server.start();
        GradleConfig.httpSettingNetworkHost = server.url("/").toString();
        UserUtils.getWJLoginHelper().saveLoginState("doc_pin", "a2token");
        // The response is queued before the request, because the server hands out queued responses
        // in order.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"status\":1}}"));
        openFromLink("pet");
        List<Object> answers = fromDart(JDFHelper.COMPONENT_NETWORK, "request", map("function_id", "amos_saas_getDoctorUpdateAuditUnPassInfo"));
        // The network answer arrives from another thread, so the test polls for it.
        waitFor(() -> !answers.isEmpty());
        // The numeric code comes back as a Long, and data comes back as its JSON text, not as a
        // nested map.
        assertEquals(0L, ((Map) answers.get(0)).get("code"));
        assertEquals("{\"status\":1}", ((Map) answers.get(0)).get("data"));
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        // The function id is sent as the functionId query parameter. The body is URL-encoded, so
        // it is decoded before the pin is looked for.
        assertEquals("amos_saas_getDoctorUpdateAuditUnPassInfo", sent.getRequestUrl().queryParameter("functionId"));
        String body = URLDecoder.decode(sent.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("\"pin\":\"doc_pin\""));
        server.shutdown();
    }

    @Test
    public void job3DartSharedPreferencesRoundTrip() {
        openFromLink("pet");
        // Clearing first keeps earlier stored values out of getAll; the clear call answers true.
        assertEquals(Arrays.asList(true), fromDart("jdfsp", "clear", null));
        fromDart("jdfsp", "putString", map("key", "name", "value", "pet"));
        fromDart("jdfsp", "putStringList", map("key", "a", "value", Arrays.asList("1", "2")));
        fromDart("jdfsp", "putStringList", map("key", "b", "value", Arrays.asList("x")));
        assertEquals(Arrays.asList(Arrays.asList("1", "2")), fromDart("jdfsp", "getStringList", map("key", "a")));
        Map all = (Map) fromDart("jdfsp", "getAll", null).get(0);
        assertEquals(Arrays.asList("1", "2"), all.get("a"));
        assertEquals(Arrays.asList("x"), all.get("b"));
        assertEquals("pet", all.get("name"));
        fromDart("jdfsp", "remove", map("key", "name"));
        // After remove, getString answers with the defaultValue it was given.
        assertEquals(Arrays.asList("none"), fromDart("jdfsp", "getString", map("key", "name", "defaultValue", "none")));
    }

    @Test
    public void job3DartToast() {
        openFromLink("pet");
        // showToast answers a single null success and shows the text as a toast.
        assertEquals(Arrays.asList((Object) null), fromDart("jdtoast", "showToast", map("text", "saved", "bgResId", 0, "textResId", 0)));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job3DartAnalyticsAndCrashReports() {
        openFromLink("pet");
        // The number of page views before the call is noted, so the new entry is found at that
        // index.
        int pvs = JDMA.getPvs().size();
        // trackPageEvent answers false and still records the page view.
        assertEquals(Arrays.asList(false), fromDart(JDFHelper.COMPONENT_MTA, "trackPageEvent", map("eventInfo", map("page_id", "flutter_pet"))));
        fromDart(JDFHelper.COMPONENT_MTA, "trackClickEvent", map("eventInfo", map("cls", "pet_click", "page_id", "flutter_pet", "json_param", "{}")));
        assertEquals("flutter_pet", JDMA.getPvs().get(pvs).page_id);
        assertEquals("pet_click", JDMA.getClicks().get(JDMA.getClicks().size() - 1).event_id);
        // The crash report answers a single null success.
        assertEquals(Arrays.asList((Object) null), fromDart(JDFHelper.COMPONENT_CRASH, "reportException",
                map("type", "dart", "message", "boom", "detail", "", "app", "app", "info", map())));
    }

    @Test
    public void job3DartSharePanelSendsAWeChatRequest() throws Exception {
        JDFlutterMainActivity page = openFromLink("pet").get();
        // The share call stays unanswered while the panel is open; its answer comes when the panel
        // is dismissed.
        List<Object> answers = fromDart("belneza", "showShareDialog", map("config", map("title", "Pet", "shareUrl", "https://share.example/p")));
        // Idling the looper commits the dialog fragment so that it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment panel = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("socialShareDialog");
        // The panel offers three items, and the first is clicked.
        clickMenu(panel, 0, 3);
        // The WeChat SDK sends the request to WeChat's entry activity.
        waitFor(() -> {
            // Each check takes the next started intent, so intents for other packages are used up
            // while waiting. The wait ends once one targets WeChat's package.
            Intent sent = shadowOf(page.getApplication()).getNextStartedActivity();
            return sent != null && "com.tencent.mm".equals(sent.getComponent().getPackageName());
        });
        // After the click, the pending Dart call gets exactly one answer, the dismiss action.
        assertEquals(Arrays.asList(map("action", "dismiss")), answers);
    }

    @Test
    public void job3DartUnknownNameOrMissingArgumentAnswersOnce() {
        openFromLink("pet");
        // A method that a known channel lacks answers notImplemented, and a missing "value"
        // argument answers an error. Each call answers exactly once.
        assertEquals(Arrays.asList("notImplemented"), fromDart("jdtoast", "showSnackbar", map("text", "saved")));
        assertEquals(Arrays.asList("error missing_argument"), fromDart("jdfsp", "putString", map("key", "name")));
    }

    /** Lays out the panel's menu and clicks the item at position. */
    private static void clickMenu(DialogFragment panel, int position, int count) {
        // A dialog under test is not laid out on its own. Measuring at 1080 px wide and up to 1920
        // px high, then laying out, creates the view holders that findViewHolderForAdapterPosition
        // needs. A position that is not laid out would give null. Idling afterwards runs the work
        // the click posted.
        RecyclerView menu = panel.getDialog().findViewById(com.jd.dh.share.R.id.rv_share_menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        assertEquals(count, menu.getAdapter().getItemCount());
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job4SharePanelsWeChatAndMiniProgram() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BerlinServiceManager.Tracker tracker = BerlinServiceManager.getInstance().getTrackerService();
        // Tracker list sizes are noted first, so the events this test adds are found at those
        // indexes.
        int pvs = tracker.pvs.size();
        int clicks = tracker.clicks.size();
        // A custom menu item tagged "poster" is added. The builder's setCustomOptionTags("poster")
        // selects it into the panels below.
        ShareMenuItem custom = new ShareMenuItem();
        custom.menuIconRes = com.jd.dh.share.R.drawable.share_ic_default_icon;
        custom.menuTitleRes = com.jd.dh.share.R.string.share_share_menu_copy_link;
        custom.customOptionTag = "poster";
        List<String> customDone = new ArrayList<>();
        custom.menuAction = new IShareMenuAction() {
            public void doShareAction(Context context, SocialShareMessage message) {
                customDone.add(message.shareUrl);
            }

            public void setShareMenuActionListener(IShareMenuActionListener listener) {
            }
        };
        // The custom items are set on the shared config, and the finally block resets them so
        // later tests do not see them.
        SocialShareManager.getSocialShareConfig().customItems = new ArrayList<>(Arrays.asList(custom));
        try {
            List<String> dismissed = new ArrayList<>();
            // The bottom-style panel's exposure and copy-link clicks are reported under the page
            // and event ids given here.
            new SocialSharePlugin.SocialShareBuilder(activity).setTitle("Pet").setShareUrl("https://share.example/p")
                    .setCustomOptionTags("poster").setMaPageId("pet_page").setMaExposureEventId("share_pv")
                    .setMaClickEventIdShareCopyLink("share_copy").create().share(activity, () -> dismissed.add("bottom"));
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("socialShareDialog");
            assertEquals("share_pv", tracker.pvs.get(pvs).pageId);
            // With four items, position 2 copies the share URL to the clipboard, shows a toast,
            // reports the click and then dismisses the panel.
            clickMenu(panel, 2, 4);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("https://share.example/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
            assertEquals("copylink", tracker.clicks.get(clicks).ext.get("button_name"));
            assertEquals(Arrays.asList("bottom"), dismissed);

            // In activity style, position 3 runs the custom item's action with this share URL.
            new SocialSharePlugin.SocialShareBuilder(activity).setShareStyle(SocialShareInfo.SHARE_STYLE_ACTIVITY)
                    .setTitle("Pet").setShareUrl("https://share.example/q").setCustomOptionTags("poster").create()
                    .share(activity, () -> dismissed.add("activity"));
            shadowOf(Looper.getMainLooper()).idle();
            panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("socialShareDialog");
            clickMenu(panel, 3, 4);
            assertEquals(Arrays.asList("https://share.example/q"), customDone);
        } finally {
            SocialShareManager.getSocialShareConfig().customItems = null;
        }

        // WeChat is not installed here: the SDK says so and the share ends without it.
        SocialShareInfo image = new SocialShareInfo();
        // Builds an image share to the WeChat timeline, then takes the first action of the menu
        // set made for it.
        image.platform = SocialShareInfo.SHARE_PLATFORM_WX_TIMELINE;
        image.shareMessage = new SocialShareMessage(SocialShareMessage.SOCIAL_SHARE_TYPE_IMAGE);
        image.shareMessage.shareUrl = "https://share.example/img";
        image.shareMessage.shareImage = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        List<String> ended = new ArrayList<>();
        IShareMenuAction timeline = ShareMenuSetFactory.createShareMenuSet(activity, image).get(0).menuAction;
        timeline.setShareMenuActionListener(new IShareMenuAction.IShareMenuActionListener() {
            public void onActionStart(IShareMenuAction action) {
                ended.add("start");
            }

            public void onActionEnd(IShareMenuAction action) {
                ended.add("end");
            }
        });
        timeline.doShareAction(activity, image.shareMessage);
        // The action reports start and then end, even though no WeChat app is present.
        assertEquals(Arrays.asList("start", "end"), ended);
        assertFalse(WXAPIFactory.createWXAPI(activity, BelneZaInitializer.WX_APP_ID, false).isWXAppInstalled());
        // Launching a mini program gives -2 when WeChat is missing, and 1 when the id is empty.
        assertEquals(-2, SocialSharePlugin.launchWxMiniProgramWithResultCode("gh_pet", "pages/index", 0));
        assertEquals(1, SocialSharePlugin.launchWxMiniProgramWithResultCode("", "pages/index", 0));
        // The mini-program share has a null dismiss callback, and it must not throw.
        new SocialSharePlugin.SocialShareBuilder(activity).setShareStyle(SocialShareInfo.SHARE_STYLE_MINI_PROGRAM)
                .setMiniProgramId("gh_pet").setPath("pages/index").setTitle("Pet").setShareUrl("https://share.example/m")
                .create().share(activity, null);

        // A mini-program card's thumbnail keeps the whole picture; a web page's is cropped square.
        File picture = new File(activity.getCacheDir(), "card.png");
        // The picture is 300 by 150 pixels, twice as wide as it is high.
        ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "png", picture);
        Map<String, Bitmap> thumbs = new HashMap<>();
        // With cropping turned off the thumbnail keeps the 2:1 ratio, so width equals twice the
        // height. The default call below crops, giving equal width and height.
        new BitmapDownloadExecutor(activity, (bitmap, bytes) -> thumbs.put("card", bitmap)).setIsCropImage(false).execute(picture.getPath());
        new BitmapDownloadExecutor(activity, (bitmap, bytes) -> thumbs.put("web", bitmap)).execute(picture.getPath());
        // Both executors load the file off the main thread, so the test waits until both callbacks
        // have run.
        waitFor(() -> thumbs.size() == 2);
        assertEquals(2 * thumbs.get("card").getHeight(), thumbs.get("card").getWidth());
        assertEquals(thumbs.get("web").getHeight(), thumbs.get("web").getWidth());

        // The system recreates a shown panel on rotation, without its share info: it closes.
        ActivityController<AppCompatActivity> turned = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new SocialSharePlugin.SocialShareBuilder(turned.get()).setTitle("Pet").setShareUrl("https://share.example/r")
                .create().share(turned.get(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and restores its shown dialog fragment without the share
        // info. The restored panel then closes, and after idling no fragment with that tag
        // remains.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, turned.get().getSupportFragmentManager().findFragmentByTag("socialShareDialog"));
    }
}
