/*
 * Robolectric tests that drive the home screen from start to finish: bottom tabs and badges,
 * floors built from stored page JSON, popups, jump links, analytics, the splash ad and an
 * analytics deep link. Each test seeds page data with LaputaDbUtils.putStaticFloorDataNoPin, opens
 * LaputaMainActivity through openMain, then clicks views and checks what is shown, started or
 * recorded. setUp points GradleConfig.httpSettingNetworkHost at a MockWebServer for the whole
 * test, and tearDown restores it. A test queues its network answers with answer before opening the
 * screen, and requested waits until the app has sent the request it expects.
 */
package com.jd.health.laputa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.dh.JDDoctorApp;
import com.jd.dh.LaputaMainActivity;
import com.jd.dh.PortalActivity;
import com.jd.dh.R;
import com.jd.dh.AppLogin;
import com.jd.dh.common.GradleConfig;
import com.jd.dh.common.ad.AdManager;
import com.jd.dh.common.ad.JDAdService;
import com.jd.dh.common.dialog.LaputaAdDialog;
import com.jd.dh.common.dialog.WebViewAlertDialog;
import com.jd.dh.common.statistics.JDMAHelperActivity;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.UserUtils;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import androidx.collection.ArrayMap;

import com.jd.health.laputa.eventbus.BusSupport;
import com.jd.health.laputa.eventbus.Event;
import com.jd.health.laputa.floor.view.JdhBannerHeadView;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.api.provider.ILocationProvider;
import com.jd.health.laputa.platform.api.observer.ILoginStateListener;
import com.jd.health.laputa.platform.api.observer.IMsgCountListener;
import com.jd.health.laputa.platform.api.observer.LaputaNotifyManager;
import com.jd.health.laputa.platform.api.observer.LaputaObserver;
import com.jd.health.laputa.platform.bean.JumpLinkInfo;
import com.jd.health.laputa.platform.db.LaputaDbUtils;
import com.jd.health.laputa.platform.dialog.JdhStoreyDialog;
import com.jd.health.laputa.platform.ui.fragment.LaputaFragment;
import com.jd.health.laputa.platform.ui.view.bottom.BottomTab;
import com.jd.health.laputa.platform.utils.LaputaJumpUtils;
import com.weltetia.jdma.JDMA;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import jd.wjlogin_sdk.ui.AccountActivity;
import okhttp3.mockwebserver.Dispatcher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The home jobs: the Laputa home page, its providers, dialogs, splash-ad download and the analytics deep link;
 * a local server stands at the app's network host, answering each function id from its queue (else 404).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Tab configuration with three tabs: home, message (with a text red dot style) and mine (with
     * a new-entrance reminder whose show is true). The trailing %s sits inside the outer object,
     * so a caller can append more top-level fields led by a comma. job1 passes "", and job5
     * appends a splashAd block.
     */
    private static final String TABS = "{\"tabConfig\":{\"tabs\":[{\"pageId\":\"home\",\"customPageIdentification\":\"home\",\"title\":\"首页\"},"
            + "{\"pageId\":\"message\",\"customPageIdentification\":\"message\",\"title\":\"消息\",\"redDot\":{\"fontSize\":10,\"textDotHeight\":16,\"height\":8}},"
            + "{\"pageId\":\"mine\",\"customPageIdentification\":\"mine\",\"title\":\"我的\",\"newEntranceReminder\":{\"show\":true,\"imgUrl\":\"file:///none.png\",\"width\":20,\"height\":12}}]}%s}";
    /**
     * Every controller built by openMain, so tearDown can take each one down. Activities built
     * directly in a test, such as PortalActivity and JDMAHelperActivity, are not listed here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Replaces the app's network host for each test; it is started in setUp and shut down in
     * tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Queued answers keyed by the request's functionId query parameter, or by its encoded path
     * when there is none (for example "/ad9.png"). The dispatcher reads the map on the server's
     * thread while the test thread adds to it, hence the concurrent map and queues.
     */
    private final Map<String, Queue<MockResponse>> answers = new ConcurrentHashMap<>();
    /**
     * The host value found before setUp replaced it, put back in tearDown.
     */
    private String appHost;

    private JDDoctorApp app() {
        return (JDDoctorApp) RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        // Each request takes the head of its key's queue, so answers for one key are served in the
        // order they were queued. A key with no queue, or an emptied queue, gets a 404. In job2,
        // for example, the first claimTrial request gets the 500 and the second gets the success
        // body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String id = r.getRequestUrl().queryParameter("functionId");
                Queue<MockResponse> q = answers.get(id != null ? id : r.getRequestUrl().encodedPath());
                MockResponse answer = q == null ? null : q.poll();
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The original host is saved before the local server's base URL (ending in "/") replaces
        // it. Both steps come before globalInit, so anything the init reads from this setting sees
        // the local server.
        appHost = GradleConfig.httpSettingNetworkHost;
        GradleConfig.httpSettingNetworkHost = server.url("/").toString();
        JdPersist.putBoolean("isFirstAgree", false);
        JdPersist.putBoolean("isFirst", false);
        app().globalInit();
        // Stores a logged-in state for the pin "doctor1". job3 relies on this pin in the persisted
        // key "laputa_dialog_doctor1_d1".
        UserUtils.getWJLoginHelper().saveLoginState("doctor1", "a2-token");
    }

    @After
    public void tearDown() throws Exception {
        // Each opened activity goes through pause, stop and destroy, the reverse of setup's
        // create, start and resume. The server is shut down next and the host restored last.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.shutdown();
        GradleConfig.httpSettingNetworkHost = appHost;
    }

    /**
     * computeIfAbsent creates a key's queue on first use, and later calls append, so one key can
     * hold several answers served in turn.
     */
    private void answer(String functionIdOrPath, MockResponse response) {
        answers.computeIfAbsent(functionIdOrPath, k -> new ConcurrentLinkedQueue<>()).add(response);
    }

    /** Whether the server takes a request of functionId within 5 s (others are passed over). */
    private boolean requested(String functionId) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (functionId.equals(r.getRequestUrl().queryParameter("functionId"))) return true;
        }
        return false;
    }

    /**
     * setup() runs create, start and resume. The tab bar is filled later by posted work, so the
     * loop idles the main looper every 10 ms for up to 200 rounds (about 2 s) until the bar has
     * children. It returns the activity even if the bar is still empty, and the test's assertions
     * then fail.
     */
    private LaputaMainActivity openMain() throws InterruptedException {
        ActivityController<LaputaMainActivity> c = Robolectric.buildActivity(LaputaMainActivity.class).setup();
        opened.add(c);
        ViewGroup bar = c.get().findViewById(R.id.laputa_main_tabs);
        for (int i = 0; i < 200 && bar.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return c.get();
    }

    /**
     * The i-th child of the bottom tab bar, counted from the left in the order the config lists
     * the tabs.
     */
    private static BottomTab tab(LaputaMainActivity main, int i) {
        return (BottomTab) ((ViewGroup) main.findViewById(R.id.laputa_main_tabs)).getChildAt(i);
    }

    /**
     * Each tab's page fragment is found by the tag "tab" plus its index, for example "tab2" for
     * the mine page.
     */
    private static LaputaFragment page(LaputaMainActivity main, int i) {
        return (LaputaFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + i);
    }

    @Test
    public void job1MainPageTabsBadgesReminderAndNotifications() throws Exception {
        // The tab config is stored under the system-config function id with nothing appended, so
        // the page is built from stored data without waiting on the network.
        LaputaDbUtils.putStaticFloorDataNoPin("jdh_querySystemConfig", String.format(TABS, ""));
        LaputaMainActivity main = openMain();
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.laputa_main_tabs)).getChildCount());
        assertTrue(tab(main, 0).isSelected());
        assertEquals("首页", tab(main, 0).getTextView().getText().toString());
        assertEquals("home", page(main, 0).mPageId);
        assertNotNull(page(main, 0).getFloorContainer());
        // The mine tab's newEntranceReminder has show set to true, so its reminder dot starts out
        // visible.
        View reminder = tab(main, 2).findViewById(R.id.civ_dot);
        assertEquals(View.VISIBLE, reminder.getVisibility());

        // Selecting the mine tab deselects home, hides the reminder, hides the home fragment and
        // creates the mine page.
        tab(main, 2).performClick();
        assertTrue(tab(main, 2).isSelected());
        assertFalse(tab(main, 0).isSelected());
        assertEquals(View.GONE, reminder.getVisibility());
        assertTrue(page(main, 0).isHidden());
        assertEquals("mine", page(main, 2).mPageId);

        // A tab message change for pageId "message" with the text "5" shows a text dot on the
        // second tab holding that text.
        LaputaNotifyManager.getInstance().notifyTabMsgChanged("message", true, "5");
        TextView dot = tab(main, 1).findViewById(R.id.tv_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("5", dot.getText().toString());

        List<String> heard = new ArrayList<>();
        // An observer added to the activity's lifecycle hands out one login listener and one
        // message-count listener, and each callback is recorded as a string. containsAll is used,
        // so neither the order nor any extra calls change the result.
        main.getLifecycle().addObserver(new LaputaObserver() {
            @Override
            public ILoginStateListener registerLoginStateListener() {
                return new ILoginStateListener() {
                    public void onLogin(String nickName) { heard.add("login " + nickName); }
                    public void onLogout() { heard.add("logout"); }
                };
            }

            @Override
            public IMsgCountListener registerMsgCountListener() {
                return new IMsgCountListener() {
                    public void setMsgCount(int count) { heard.add("count " + count); }
                    public void setCustomRedDotCount(String pageId, String tabId, int count) { heard.add("dot " + tabId + " " + count); }
                };
            }
        });
        LaputaNotifyManager.getInstance().notifyLoginState(true, "Dr. Li");
        LaputaNotifyManager.getInstance().notifyLoginState(false, null);
        LaputaNotifyManager.getInstance().notifyMsgCount(3);
        LaputaNotifyManager.getInstance().notifyCustomRedDotCount("home", "message", 2);
        assertTrue(heard.toString(), heard.containsAll(java.util.Arrays.asList("login Dr. Li", "logout", "count 3", "dot message 2")));
        // Scrolling to pageId "message" selects the second tab and shows its fragment.
        LaputaNotifyManager.getInstance().notifyScrollToWithPageId("message", "1");
        assertTrue(tab(main, 1).isSelected());
        assertFalse(page(main, 1).isHidden());

        // A second main activity keeps the mine reminder hidden, so dismissing it once lasts
        // beyond the first activity.
        LaputaMainActivity again = openMain();
        assertEquals(View.GONE, tab(again, 2).findViewById(R.id.civ_dot).getVisibility());
    }

    @Test
    public void job2FixedBottomButtonsPurchaseAndClaimAfterLogin() throws Exception {
        // Two answers for claimTrial, served in turn: the first click after login gets a 500, and
        // the second click gets a success whose data carries days "7", a unit and a patient
        // nickname.
        answer("claimTrial", new MockResponse().setResponseCode(500));
        answer("claimTrial", new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"code\":\"20007\",\"message\":\"家庭医生\","
                + "\"days\":\"7\",\"unit\":\"天\",\"buttonName\":\"去看看\",\"patientInfo\":{\"nickName\":\"张三\"}}}"));
        answer("bindBigGiftBag", new MockResponse().setBody("{\"code\":0,\"message\":\"领取成功\"}"));
        // Logging out makes the active button, which has needLogin set, open the login page
        // instead of sending the request.
        UserUtils.getWJLoginHelper().exitLogin();
        StringBuilder gifts = new StringBuilder();
        // Eight identical gift items joined by commas. The list built from them is asserted
        // further down to hold seven.
        for (int i = 0; i < 8; i++) gifts.append(i == 0 ? "" : ",").append("{\"mainTitle\":\"问诊券\",\"quota\":\"10\"}");
        // A new-comer pack floor. Its subtitle template has a %.0f slot that the price "99" fills,
        // and the button's jump link is the URL expected after a successful claim.
        String pack = ",{\"type\":\"laputa_new_comer_pack\",\"style\":{\"height\":150},\"data\":{\"newComerPackData\":{\"appKey\":\"k1\","
                + "\"activityId\":\"a1\",\"floorData\":{\"price\":\"99\",\"giftFloorItems\":[" + gifts + "]}},\"newComerPackStyle\":{"
                + "\"unreceivedFloor\":{\"titleBar\":{\"title\":{\"text\":\"新人礼包\"},\"subTitle\":{\"text\":\"价值%.0f元\"},"
                + "\"btn\":{\"text\":\"领取\",\"jumpLinkInfo\":{\"linkUrl\":\"https://h5.example/gift\"}}}},"
                + "\"receivedFloor\":{\"content\":{\"link\":{\"text\":\"查看礼包\"}}}}}}";
        // The fixed bottom button floor comes first (container child 0), then the pack (child 1).
        // leftStyle and rightStyle pick which of the two buttons sits on each side.
        LaputaDbUtils.putStaticFloorDataNoPin("home", "{\"floors\":[{\"type\":\"laputa_fixed_bottom_btn\",\"data\":{"
                + "\"purchaseButton\":{\"text\":\"购买\",\"jumpLinkInfo\":{\"linkUrl\":\"https://h5.example/buy\"}},"
                + "\"activeButton\":{\"text\":\"免费体验\",\"needLogin\":true,\"functionId\":\"claimTrial\",\"dataIds\":{\"skuId\":\"9\"}},"
                + "\"style\":{\"leftStyle\":{\"type\":\"purchaseButton\"},\"rightStyle\":{\"type\":\"activeButton\"}}}}" + pack + "]}");
        LaputaMainActivity main = openMain();
        LaputaFragment home = page(main, 0);
        View floor = home.getFloorContainer().getChildAt(0);
        assertEquals("购买", ((TextView) floor.findViewById(R.id.tv_buy)).getText().toString());

        // Clearing the recorded starts makes getNextStartedActivity return the activity started by
        // this click.
        shadowOf(app()).clearNextStartedActivities();
        floor.findViewById(R.id.cl_buy).performClick();
        assertEquals("https://h5.example/buy", shadowOf(app()).getNextStartedActivity().getDataString());

        floor.findViewById(R.id.cl_active).performClick();
        // The login page is started for a result. loginPage completes it for "doctor1", and
        // handing RESULT_OK back to the activity resumes the pending claim, which then sends
        // claimTrial.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        AppLogin.loginPage(login, "doctor1");
        shadowOf(main).receiveResult(login, android.app.Activity.RESULT_OK, null);
        assertTrue(requested("claimTrial"));
        // The claim reply arrives on another thread, so the loop idles the main looper until a
        // toast appears or about 2 s pass. The first answer is a 500, so the toast carries the
        // busy message.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("活动太火爆了，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Now logged in, the click sends claimTrial directly and takes the second queued answer.
        floor.findViewById(R.id.cl_active).performClick();
        assertTrue(requested("claimTrial"));
        Dialog done = null;
        // The loop idles and polls the latest dialog until it is the storey dialog, which shows
        // the answer's days joined with its unit ("7" and the unit give "7天") and the nickname.
        for (int i = 0; i < 200 && !(done instanceof JdhStoreyDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            done = ShadowDialog.getLatestDialog();
        }
        assertTrue(done.isShowing());
        assertEquals("7天", ((TextView) done.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("张三", ((TextView) done.findViewById(R.id.tv_name)).getText().toString());

        // Advances the main looper's clock by 100 ms so that delayed work scheduled after the
        // dialog runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View gift = home.getFloorContainer().getChildAt(1);
        assertEquals("新人礼包", ((TextView) gift.findViewById(R.id.tv_title)).getText().toString());
        // The price 99 fills the %.0f slot of "价值%.0f元", and the shown text has spaces around the
        // number.
        assertEquals("价值 99 元", ((TextView) gift.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals(7, ((androidx.recyclerview.widget.RecyclerView) gift.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        shadowOf(app()).clearNextStartedActivities();
        // Receiving sends bindBigGiftBag. On its code-0 reply the floor swaps its item area for
        // the received view, and the button's link URL is started as an activity.
        gift.findViewById(R.id.civ_receive).performClick();
        assertTrue(requested("bindBigGiftBag"));
        View received = gift.findViewById(R.id.fl_received);
        // The loop idles for up to about 2 s until the received view is visible.
        for (int i = 0; i < 200 && received.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, gift.findViewById(R.id.cl_item).getVisibility());
        assertEquals("查看礼包", ((TextView) gift.findViewById(R.id.tv_received_title)).getText().toString());
        assertEquals("https://h5.example/gift", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void job2GiftPackPopupAndFloorGuide() throws Exception {
        answer("bindBigGiftBag", new MockResponse().setBody("{\"code\":0,\"message\":\"领取成功\"}"));
        // The page holds a pack floor with id "gift" and a newGiftPopup, which the page shows as a
        // storey dialog as soon as it opens.
        LaputaDbUtils.putStaticFloorDataNoPin("home", "{\"floors\":[{\"type\":\"laputa_new_comer_pack\",\"id\":\"gift\",\"data\":{}}],"
                + "\"newGiftPopup\":{\"newComerPackData\":{\"appKey\":\"k1\",\"activityId\":\"a1\",\"tipsData\":{\"price\":\"99\","
                + "\"giftFloorItems\":[{\"prizeType\":5,\"mainTitle\":\"家庭医生\",\"quota\":\"30\"},{\"mainTitle\":\"问诊券\",\"quota\":\"10\"}],"
                + "\"jumpLinkInfo\":{\"linkUrl\":\"https://h5.example/gifts\"}}},"
                + "\"modalStyleBean\":{\"subTitle\":{\"text\":\"%.0f大礼包\"},\"content\":{\"equity\":{}}}}}");
        LaputaMainActivity main = openMain();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof JdhStoreyDialog && gift.isShowing());
        // The popup title comes from the subTitle template "%.0f大礼包" filled with the price 99.
        assertEquals("99大礼包", ((TextView) gift.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) gift.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        shadowOf(app()).clearNextStartedActivities();
        // Accepting sends bindBigGiftBag. After the code-0 reply the popup closes and the tips'
        // jump link is opened.
        gift.findViewById(R.id.civ_accept_bg).performClick();
        assertTrue(requested("bindBigGiftBag"));
        // The loop idles until the popup has closed, for up to about 2 s.
        for (int i = 0; i < 200 && gift.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(gift.isShowing());
        assertEquals("https://h5.example/gifts", shadowOf(app()).getNextStartedActivity().getDataString());

        // A guide image tied to the floor id "gift" by layoutId. Its four-number frame and image
        // URL are used only as given here.
        String image = "{\"layoutId\":\"gift\",\"frame\":[0,100,100,50],\"imgUrl\":\"file:///g.png\"}";
        // The page data is replaced by a version with a two-step floor guide and no popup. refresh
        // reloads it, and one idle lets the guide dialog appear.
        LaputaDbUtils.putStaticFloorDataNoPin("home", "{\"floors\":[{\"type\":\"laputa_new_comer_pack\",\"id\":\"gift\",\"data\":{}}],"
                + "\"floorGuide\":{\"guides\":[{\"images\":[" + image + "]},{\"images\":[" + image + "]}]}}");
        page(main, 0).refresh();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(2, pager.getAdapter().getCount());
        // Clicking the first guide page moves the pager to the second page, and clicking the last
        // one closes the dialog.
        pager.getChildAt(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(1).performClick();
        assertFalse(guide.isShowing());
    }

    public static class RefreshHeard {
        public final List<String> pages = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onRefresh(com.jd.health.laputa.platform.bean.RefreshEvent e) {
            pages.add(e.pageId);
        }
    }

    /**
     * Builds an event of the floor-view bus type from the given source. A null key leaves the
     * argument map empty, as the change-city event needs no arguments.
     */
    private static Event busEvent(String source, String key, String value) {
        ArrayMap<String, String> args = new ArrayMap<>();
        if (key != null) args.put(key, value);
        return BusSupport.obtainEvent("bus_type_floor_view", source, args, null);
    }

    @Test
    public void job2BannerHeaderCityPopSearchCartAndMessageDot() throws Exception {
        // The stored home page comes from a bundled asset. A Scanner whose delimiter is "\\A"
        // (start of input) returns the whole stream as one token.
        LaputaDbUtils.putStaticFloorDataNoPin("home", new java.util.Scanner(app().getAssets().open("floor/jdhd_page_home.json"), "UTF-8").useDelimiter("\\A").next());
        // A location provider that reports one fixed city to the listener at once, within the same
        // call.
        Laputa.getInstance().getSetting().locationProvider = listener -> {
            ILocationProvider.CityBean city = new ILocationProvider.CityBean();
            city.cityName = "上海";
            city.cityId = "2";
            listener.onLocated(city);
        };
        // Registered before the page opens and unregistered in finally, because both the default
        // EventBus and the Laputa setting outlive the test.
        RefreshHeard heard = new RefreshHeard();
        EventBus.getDefault().register(heard);
        try {
            JdhBannerHeadView head = (JdhBannerHeadView) page(openMain(), 0).getFloorContainer().getChildAt(0);
            TextView city = head.findViewById(R.id.laputafloor_tv_location);
            // Before any change-city event the header shows the city from the page data, not the
            // located one.
            assertEquals("北京", city.getText().toString());

            // A message count of 120 shows the dot with "99+" rather than the number.
            head.dealEvent(busEvent("bus_producer_set_msg_count", "msgCount", "120"));
            TextView dot = head.findViewById(R.id.laputafloor_tv_dot);
            assertEquals(View.VISIBLE, dot.getVisibility());
            assertEquals("99+", dot.getText().toString());

            // A change-city event with no arguments shows a tip naming the located city. Tapping
            // change hides the tip, switches the shown city and posts exactly one RefreshEvent,
            // for "home".
            head.dealEvent(busEvent("bus_producer_change_city", null, null));
            TextView tip = head.findViewById(R.id.tv_city);
            assertEquals("定位显示你在上海", tip.getText().toString());
            assertEquals(View.VISIBLE, ((View) tip.getParent()).getVisibility());
            head.findViewById(R.id.tv_change_city).performClick();
            assertEquals(View.GONE, ((View) tip.getParent()).getVisibility());
            assertEquals("上海", city.getText().toString());
            assertEquals(java.util.Collections.singletonList("home"), heard.pages);

            // The search box is found by its text, and its parent view is the one that takes the
            // click and opens the search link.
            ArrayList<View> search = new ArrayList<>();
            head.findViewsWithText(search, "搜索", View.FIND_VIEWS_WITH_TEXT);
            shadowOf(app()).clearNextStartedActivities();
            ((View) search.get(0).getParent()).performClick();
            assertEquals("https://h5.service.example/search", shadowOf(app()).getNextStartedActivity().getDataString());
            head.findViewById(R.id.laputafloor_civ_buy).performClick();
            assertEquals("https://h5.service.example/cart", shadowOf(app()).getNextStartedActivity().getDataString());
            // The message icon starts no activity.
            head.findViewById(R.id.laputafloor_civ_msg).performClick();
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(heard);
            Laputa.getInstance().getSetting().locationProvider = null;
        }
    }

    @Test
    public void job2TopTabFloorShowsChildPagesAndSwitchesOnTabClick() throws Exception {
        // A top-tab floor with two child pages. The second has selected set to true, and the
        // first's dataIds is a JSON string escaped inside the JSON. The style's mtaEventId names
        // the click event recorded when a tab is chosen.
        LaputaDbUtils.putStaticFloorDataNoPin("home", "{\"floors\":[{\"type\":\"laputa_top_tab\",\"data\":{\"contentInfo\":["
                + "{\"title\":\"甲\",\"pageId\":\"tabA\",\"dataIds\":\"{\\\"rightId\\\":\\\"r1\\\"}\"},{\"title\":\"乙\",\"pageId\":\"tabB\",\"selected\":true}],"
                + "\"style\":{\"jumpLinkInfo\":{\"mtaEventId\":\"top_tab_click\"}}}}]}");
        LaputaDbUtils.putStaticFloorDataNoPin("tabA", "{\"title\":\"A\",\"floors\":[]}");
        LaputaDbUtils.putStaticFloorDataNoPin("tabB", "{\"title\":\"B\",\"floors\":[]}");
        LaputaFragment home = page(openMain(), 0);
        ViewGroup floor = (ViewGroup) home.getFloorContainer().getChildAt(0);
        androidx.viewpager.widget.ViewPager pager = floor.findViewById(R.id.vp_view_pager);
        // Twenty idle passes let the pager, its child fragments and the work they post settle.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.getChildFragmentManager().getFragments().stream().anyMatch(f -> "tabB".equals(((LaputaFragment) f).mPageId)));

        // The indicator's first child is the strip, and the strip's first child holds the title
        // views in tab order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) floor.findViewById(R.id.mi_indicator)).getChildAt(0);
        ViewGroup titles = (ViewGroup) strip.getChildAt(0);
        assertEquals("甲", ((TextView) titles.getChildAt(0)).getText().toString());
        // Clicking the first title moves the pager to page 0, adds the tabA child fragment and
        // records the top_tab_click event in JDMA.
        titles.getChildAt(0).performClick();
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.getChildFragmentManager().getFragments().stream().anyMatch(f -> "tabA".equals(((LaputaFragment) f).mPageId)));
        assertTrue(JDMA.getClicks().stream().anyMatch(c -> "top_tab_click".equals(c.event_id)));
    }

    /**
     * An ad-window popup. The %s fills contentInfo.showType, and the jump link carries an empty
     * linkUrl and a router URL whose des names LaputaMainActivity. The sizes and gaps are strings
     * of numbers.
     */
    private static final String AD_WINDOW = "{\"type\":\"laputa_window\",\"id\":\"w1\",\"closeImgUrl\":\"file:///c.png\",\"contentImgUrl\":\"file:///a.png\","
            + "\"contentInfo\":{\"day\":\"1\",\"showType\":\"%s\"},\"jumpLinkInfo\":{\"identityId\":\"1\",\"linkType\":\"1\",\"linkUrl\":\"\","
            + "\"routerUrl\":\"openApp.jdDoctor://virtual?params={\\\"des\\\":\\\"LaputaMainActivity\\\"}\"},\"style\":{\"adsImages\":{\"borderRadius\":[],"
            + "\"height\":\"300\",\"horizontalGap\":\"20\",\"verticalGap\":\"100\",\"width\":\"300\"},\"bgColor\":\"#000000\",\"closeImages\":{\"height\":\"30\","
            + "\"horizontalGap\":\"160\",\"verticalGap\":\"20\",\"width\":\"30\"},\"package\":{\"height\":\"400\",\"width\":\"300\"}}}";

    @Test
    public void job3DialogProviderShowsAdWindowByRulesAndHtmlDialog() throws Exception {
        // With showType "installFirst" the ad dialog shows as soon as the main page opens.
        LaputaDbUtils.putStaticFloorDataNoPin("home", "{\"floors\":[],\"popup\":" + String.format(AD_WINDOW, "installFirst") + "}");
        LaputaMainActivity main = openMain();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof LaputaAdDialog);
        assertTrue(ad.isShowing());
        // Clicking the ad image closes the dialog, sends the router link through BerlinOpenApp and
        // records "home" among the dialog manager's dismissed pages.
        ad.findViewById(R.id.common_dialog_laputa_ad_iv_image).performClick();
        assertFalse(ad.isShowing());
        assertTrue(BerlinOpenApp.getLastLink().contains("LaputaMainActivity"));
        assertTrue(page(main, 0).dialogManager.dismissedPages.contains("home"));

        // Refreshing with the same popup records "home" among the cancelled pages instead of
        // showing it again.
        page(main, 0).refresh();
        assertTrue(page(main, 0).dialogManager.cancelledPages.contains("home"));

        // An HTML dialog whose right button's router link names PortalActivity. It is shown
        // through a WebViewAlertDialog after the next refresh.
        LaputaDbUtils.putStaticFloorDataNoPin("home", "{\"floors\":[],\"popup\":{\"type\":\"laputa_dialog\",\"id\":\"d1\",\"title\":\"通知\","
                + "\"titleShow\":true,\"contentPopup\":\"<p>hello</p>\",\"buttonLeft\":{\"title\":\"取消\"},\"buttonRight\":{\"title\":\"查看\","
                + "\"jumpLinkInfo\":{\"routerUrl\":\"openApp.jdDoctor://virtual?params={\\\"des\\\":\\\"PortalActivity\\\"}\"}},"
                + "\"contentInfo\":{\"showType\":\"installFirst\"}}}");
        page(main, 0).refresh();
        Dialog html = ShadowDialog.getLatestDialog();
        assertTrue(html instanceof WebViewAlertDialog);
        assertEquals("通知", ((TextView) html.findViewById(R.id.tvDialogTitle)).getText().toString());
        html.findViewById(R.id.tvConfirm).performClick();
        assertFalse(html.isShowing());
        assertTrue(BerlinOpenApp.getLastLink().contains("PortalActivity"));
        // Confirming stores the showType under a key built from the logged-in pin ("doctor1",
        // saved in setUp) and the dialog id "d1".
        assertEquals("installFirst", JdPersist.getString("laputa_dialog_doctor1_d1", ""));
    }

    @Test
    public void job4JumpAndStatProvidersReachRouterWebAndAnalytics() throws Exception {
        openMain();
        // Opening the main page records a page view with the home page id in JDMA.
        assertTrue(JDMA.getPvs().stream().anyMatch(p -> "JDDoctorPet_home".equals(p.page_id)));

        // A jump link that has a router URL goes to BerlinOpenApp unchanged, and its mtaEventId is
        // recorded as a JDMA click.
        JumpLinkInfo app = new JumpLinkInfo();
        app.routerUrl = "openApp.jdDoctor://virtual?params={\"des\":\"PortalActivity\"}";
        app.mtaEventId = "home_floor_click";
        LaputaJumpUtils.setClick(app(), null, app, null);
        assertEquals(app.routerUrl, BerlinOpenApp.getLastLink());
        assertTrue(JDMA.getClicks().stream().anyMatch(c -> "home_floor_click".equals(c.event_id)));

        // A jump link with only a web URL starts an ACTION_VIEW intent on that URL, limited to the
        // app's own package.
        JumpLinkInfo web = new JumpLinkInfo();
        web.linkUrl = "https://h5.example/page";
        shadowOf(app()).clearNextStartedActivities();
        LaputaJumpUtils.setClick(app(), null, web, null);
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(web.linkUrl, view.getDataString());
        assertEquals(app().getPackageName(), view.getPackage());
    }

    @Test
    public void job5ServerConfigAdIsDownloadedAndShownAtNextLaunch() throws Exception {
        // The ad's material window runs from one minute before now to one hour after, so the
        // current time falls inside it. The picture URL is a path on the local server, answered by
        // its path key since it has no functionId.
        long now = System.currentTimeMillis();
        String ad = ",\"splashAd\":{\"id\":\"ad9\",\"pictureUrl\":\"" + server.url("/ad9.png") + "\",\"materialStartTime\":" + (now - 60_000)
                + ",\"materialEndTime\":" + (now + 3_600_000) + ",\"showNum\":1,\"showTime\":3000}";
        answer("jdh_querySystemConfig", new MockResponse().setBody("{\"code\":\"0\",\"data\":" + String.format(TABS, ad) + "}"));
        answer("/ad9.png", new MockResponse().setBody(new Buffer().write(new byte[]{7, 7, 7})));
        openMain();
        Intent service = null;
        // The loop idles for up to about 3 s until the app has started a service after receiving
        // the config.
        for (int i = 0; i < 300 && service == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            service = shadowOf(app()).getNextStartedService();
        }
        assertEquals(JDAdService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds
        // JDAdService with the captured intent and starts it itself.
        Robolectric.buildService(JDAdService.class, service).create().startCommand(0, 1);
        File pic = new File(AdManager.Companion.getAdDir(app()), "ad9.png");
        // The download writes the file on another thread, so the loop only sleeps while it checks
        // for the file, for up to about 3 s.
        for (int i = 0; i < 300 && !pic.exists(); i++) Thread.sleep(10);
        assertTrue(pic.exists());

        // A fresh launcher activity finds the downloaded ad and makes its advertise image visible.
        // The loop idles for up to about 3 s while that happens.
        View shown = Robolectric.buildActivity(PortalActivity.class).setup().get().findViewById(R.id.app_portal_iv_advertise);
        for (int i = 0; i < 300 && shown.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    @Test
    public void job6MobileCheckerLinkGoesToAnalyticsThenMainPage() {
        // A deep link whose param query value is handed to JDMA for parsing, after which the
        // helper activity starts the main page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jdhpethospitalmta://mobileChecker?param=check-42"));
        Robolectric.buildActivity(JDMAHelperActivity.class, link).setup();
        assertTrue(JDMA.getParsedTexts().contains("check-42"));
        assertEquals(LaputaMainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
