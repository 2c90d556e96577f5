/*
 * Robolectric tests of the chat page opened through its deep link: history and live messages,
 * paging, sending text, cards, images, video and voice, playback, resend and revoke, and list and
 * input features. deliver passes JSON packets to ServiceManager.receive as if from the IM
 * connection, and every packet comes from the pin pat1. Each test logs in with login, then opens a
 * session with open, which builds IMProxyActivity from the intent the deep link recorded. Helpers
 * read the list's data (texts, types, last) or lay out a row to reach its views, while idle,
 * idleFor and await run the main-looper work, including what background threads post.
 */
package com.jd.jdh_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.jd.dh.jdh_im.bean.AtUser;
import com.jd.dh.jdh_im.bean.CustomMessage;
import com.jd.dh.jdh_im.bean.VideoMessage;
import com.jd.dh.jdh_im.bean.VoiceMessage;
import com.jd.dh.picture_viewer.bean.PicBean;
import com.jd.dh.picture_viewer.preview.JDHPicPreViewActivity;
import com.jd.dh.uichat_grid.widgets.JDHPageIndicatorView;
import com.jd.jdh_chat.im.JDHIMManager;
import com.jd.jdh_chat.im.entry.JDHImageSendParam;
import com.jd.jdh_chat.im.listener.JDHVideoUploadCallback;
import com.jd.jdh_chat.ui.callback.JDHCheatSoftwareCallback;
import com.jd.jdh_chat.ui.callback.JDHUnifiedCardCallback;
import com.jd.jdh_chat.ui.controller.JDHChatViewController;
import com.jd.jdh_chat.ui.entry.JDHChatFunctionEntry;
import com.jd.jdh_chat.ui.entry.JDHChatTagButtonEntry;
import com.jd.jdh_chat.ui.entry.JDHChatTagEntry;
import com.jd.jdh_chat.ui.entry.JDHUnifiedCardInfoWrapper;
import com.jd.jdh_chat.ui.enums.UnifiedCardType;
import com.jd.jdh_chat.ui.style.JDHCountSubscriptStyle;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.dh.IMProxyActivity;
import com.jd.dh.JDDoctorApp;
import com.jd.dh.AppLogin;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.RouterConstant;
import com.jd.dh.jdh_im.bean.TextMessage;
import com.jd.dh.uichat_input.widgets.ChattingInputControlView;
import com.jd.dh.uichat_list.entry.JDHBaseMessage;
import com.jd.dh.uichat_list.widgets.JDHChatListView;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jd.jszt.jimcorewrapper.tcp.serviceManager.ServiceManager;

/** The chat jobs, each run from the chat page's deep link (RouterConstant.DL_INQUIRY_CHATTING). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Runs before each test, storing the consent flag before globalInit.
     */
    @Before
    public void consentAndGlobalInit() {
        JdPersist.putBoolean("isFirstAgree", false);
        ((JDDoctorApp) RuntimeEnvironment.getApplication()).globalInit();
    }

    /**
     * Runs the main-looper tasks that are due now without moving the clock. Delayed tasks need
     * idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deliver(String sid, String id, String body) {
        deliver(sid, id, body, "");
    }

    /** extra: more packet fields, each led by a comma. */
    private static void deliver(String sid, String id, String body, String extra) {
        ServiceManager.getInstance().receive("{\"type\":\"chat_message\",\"id\":\"" + id + "\",\"sid\":\"" + sid
                + "\",\"from\":{\"pin\":\"pat1\",\"app\":\"im\"},\"body\":" + body + extra + "}");
    }

    private static void deliverText(String sid, String id, String text) {
        deliver(sid, id, "{\"type\":\"text\",\"msg\":{\"content\":\"" + text + "\"}}");
    }

    /** A text sent minutesAgo minutes before now. */
    private static void deliverText(String sid, String id, String text, int minutesAgo) {
        // The timestamp is now minus minutesAgo minutes. The long literal keeps the product in
        // long, so 30 gives 1,800,000 ms earlier.
        deliver(sid, id, "{\"type\":\"text\",\"msg\":{\"content\":\"" + text + "\"}}",
                ",\"timestamp\":" + (System.currentTimeMillis() - minutesAgo * 60_000L));
    }

    /** Logs in through the app: its launcher, login page and main page, which log IM in. */
    private static void login(String pin) {
        // Idling afterwards runs the work the login posts to the main thread.
        AppLogin.login(pin);
        idle();
    }

    /** Opens the chat with pat1 in session sid through the deep link. */
    private static IMProxyActivity open(String sid) {
        Bundle extras = new Bundle();
        extras.putString("sessionId", sid);
        extras.putString("toPin", "pat1");
        extras.putString("toApp", "im");
        // startActivityDirect must report that the route was handled. Robolectric only records the
        // start, so the recorded intent is taken and IMProxyActivity is built and set up with it,
        // and a final idle lets the list load.
        assertTrue(DeepLinkDispatch.startActivityDirect(RuntimeEnvironment.getApplication(), RouterConstant.DL_INQUIRY_CHATTING, extras));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IMProxyActivity page = Robolectric.buildActivity(IMProxyActivity.class, intent).setup().get();
        idle();
        return page;
    }

    private static JDHChatListView list(IMProxyActivity page) {
        return page.findViewById(com.jd.dh.jdh_chat.R.id.jdh_chat_list);
    }

    /** The texts of the text rows in the list, oldest first. */
    private static List<String> texts(IMProxyActivity page) {
        List<String> out = new ArrayList<>();
        // Only chat messages carrying a TextMessage with type 3 or 4 are collected. The tests use
        // 3 for texts received from pat1 and 4 for texts the user sent, and dividers and other
        // rows are skipped.
        for (JDHBaseMessage m : list(page).getDatas()) {
            if (m instanceof JDHChatMessage && ((JDHChatMessage) m).baseMessage instanceof TextMessage
                    && (m.messageType == 3 || m.messageType == 4)) {
                out.add(((TextMessage) ((JDHChatMessage) m).baseMessage).content);
            }
        }
        return out;
    }


    /** The message types of the list's items, oldest first (2: a time divider). */
    private static List<Integer> types(IMProxyActivity page) {
        List<Integer> out = new ArrayList<>();
        // Unlike texts, every item is listed, including dividers (2), revoked notices and cards.
        for (JDHBaseMessage m : list(page).getDatas()) {
            out.add(m.messageType);
        }
        return out;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due on the
        // way, such as timers and recording durations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work (uploads, downloads) finish, running what it posts to the main thread. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Sleeps 10 ms and idles, up to 300 rounds (about 3 s), so threads get time to finish and
        // their posted results run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle(); // what the finished work posted last
        // On failure, Robolectric's captured log is printed to stderr before the assertion fails.
        if (!done.getAsBoolean()) for (org.robolectric.shadows.ShadowLog.LogItem li : org.robolectric.shadows.ShadowLog.getLogs()) System.err.println("LOG " + li.tag + " " + li.msg + " " + li.throwable);
        assertTrue(done.getAsBoolean());
    }

    private static JDHChatViewController controller(IMProxyActivity page) {
        return page.chatView.getViewController();
    }

    private static JDHChatMessage last(IMProxyActivity page) {
        // Casts the final item. It throws ClassCastException if that item is not a JDHChatMessage.
        List<JDHBaseMessage> d = list(page).getDatas();
        return (JDHChatMessage) d.get(d.size() - 1);
    }

    /** The row view now bound to the list item at position (laid out after a scroll to it). */
    private static View row(IMProxyActivity page, int position) {
        // Scrolling and idling make the list lay out the row. If the position is still not bound,
        // findViewHolderForAdapterPosition returns null and this throws NullPointerException.
        list(page).scrollToPosition(position);
        idle();
        return list(page).getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    private static int position(IMProxyActivity page, JDHChatMessage m) {
        // indexOf uses equals and returns -1 when the message is not in the list.
        return list(page).getDatas().indexOf(m);
    }

    private static void tap(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // One touch event at (5, 5), with both down time and event time set to now.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    private static File file(String name, int size) throws Exception {
        // A file of size zero bytes in the app's cache directory. A file with the same name is
        // overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** Every text shown by the views under root. */
    private static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        // Walks the tree depth first and keeps only TextViews that are shown (visible with all
        // ancestors visible), so the order follows the view tree. The menu checks compare the
        // result as an ordered list.
        if (root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void job1_openChatPageWithHistoryAndLiveMessages() {
        // Three history texts are delivered before the page opens, at 30, 10 and 9 minutes ago.
        login("doc1");
        deliverText("c1", "h0", "hello zero", 30);
        deliverText("c1", "h1", "hello one", 10);
        deliverText("c1", "h2", "hello two", 9);
        IMProxyActivity page = open("c1");
        assertEquals(List.of("hello zero", "hello one", "hello two"), texts(page));
        assertTrue(shown(list(page)).contains("hello two"));
        // History: a divider where 20 minutes lie between, none where 1 does.
        assertEquals(Arrays.asList(3, 2, 3, 3), types(page));
        // The live text, stamped now, lies 9 minutes after the last history text, so a divider
        // goes before it. The packet for session c9 does not reach this page.
        deliverText("c1", "l1", "live");
        deliverText("c9", "o1", "other session");
        idle();
        assertEquals(List.of("hello zero", "hello one", "hello two", "live"), texts(page));
        assertEquals(Arrays.asList(3, 2, 3, 3, 2, 3), types(page));
        assertTrue(shown(list(page)).contains("live"));
    }

    @Test
    public void job2_pullDownLoadsOlderHistoryAndJumpsToOldestUnreadAtMe() {
        login("doc2");
        // The at-me text is delivered first, so it is the oldest of the 26 messages in session c2.
        deliver("c2", "at", "{\"type\":\"text\",\"msg\":{\"content\":\"at me\",\"atUsers\":[{\"pin\":\"doc2\"}]}}");
        for (int i = 0; i < 25; i++) {
            deliverText("c2", "m" + i, "m" + i);
        }
        IMProxyActivity page = open("c2");
        // The page first loads the 20 newest, m5 to m24, so the at-me message is not yet loaded.
        assertEquals(20, texts(page).size());
        assertEquals("m5", texts(page).get(0));
        assertTrue(page.pageHelper.getMinUnreadAtmeMid() > 0);
        // At the top of the list, a drag from y 5 to y 200 is a pull-down that loads the older
        // messages: all 26, with the at-me text first.
        list(page).scrollToPosition(0);
        idle();
        tap(list(page), MotionEvent.ACTION_DOWN);
        long t = SystemClock.uptimeMillis();
        list(page).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 200, 0));
        tap(list(page), MotionEvent.ACTION_UP);
        idle();
        assertEquals(26, texts(page).size());
        assertEquals("at me", texts(page).get(0));
        assertTrue(page.pageHelper.isMessageLoaded(page.pageHelper.getMinUnreadAtmeMid()));
        // Jumping to the oldest unread at-me message scrolls it to the first visible position.
        page.pageHelper.goMinUnReadAtMeMsg();
        idle();
        assertEquals(0, list(page).getFirstVisibleItemPosition());
    }

    @Test
    public void job3_sendTextWithAtCardImageVideoAndVoice() throws Exception {
        login("doc33");
        IMProxyActivity page = open("c33");
        ChattingInputControlView input = page.findViewById(com.jd.dh.jdh_chat.R.id.jdh_chat_input_control_view);
        // Text of only spaces leaves send disabled, and "hi " enables it.
        input.getInputEdit().setText("   ");
        assertFalse(input.getSendButton().isEnabled());
        input.getInputEdit().setText("hi ");
        // The cursor is put at the end, so the at mention is inserted after "hi ", giving "hi
        // @pat1 " with a trailing space. The sent text also carries pat1 in atUsers, and the input
        // is cleared.
        input.setTextSelection(3);
        assertTrue(input.getSendButton().isEnabled());
        AtUser at = new AtUser();
        at.pin = "pat1";
        controller(page).getChatInputController().addAtUser(at, "@pat1");
        input.getSendButton().performClick();
        idle();
        assertEquals("hi @pat1 ", ((TextMessage) last(page).baseMessage).content);
        assertEquals(4, last(page).messageType);
        assertEquals("pat1", ((TextMessage) last(page).baseMessage).atUsers.get(0).pin);
        assertEquals("", input.getInputEdit().getText().toString());
        page.pageHelper.sendTempleCard("card", "{}", null);
        idle();
        assertTrue(last(page).baseMessage instanceof CustomMessage);
        // A sent image takes type 6, and its send state is 4 after idling.
        page.pageHelper.sendImageMessage(file("p.png", 10).getPath());
        idle();
        assertEquals(6, last(page).messageType);
        assertEquals(4, last(page).baseMessage.msgParam.state);

        MockWebServer server = new MockWebServer();
        // The first upload gets a success body. The second gets a socket that never answers, so
        // that upload hangs until it is cancelled.
        server.enqueue(new MockResponse().setBody("{\"url\":\"v\"}"));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        List<String> results = new ArrayList<>();
        JDHVideoUploadCallback cb = new JDHVideoUploadCallback() {
            @Override public void onSuccess(String msgId, ConcurrentHashMap<String, Object> info, String path, String body) { results.add(body); }
            @Override public void onFail(int code, String msg) { results.add(code + " " + msg); }
            @Override public void onProgress(String msgId, long progress, long max) { }
        };
        JDHImageSendParam param = new JDHImageSendParam();
        param.path = file("v.mp4", 200_000).getPath();
        param.myPin = "doc33";
        param.url = server.url("/upload").toString();
        param.fileKey = "file";
        // Success reports the server's body through onSuccess and leaves uploadPercent at 100 in
        // the message's chatInfo.
        page.pageHelper.sendVideoMessage(param, cb);
        await(() -> results.size() == 1);
        assertEquals("{\"url\":\"v\"}", results.get(0));
        assertEquals(100, last(page).baseMessage.chatInfo.get("uploadPercent"));
        // The same param is sent again. The test waits until the last item is a VideoMessage in
        // state 3 and the server has seen both requests, which means the second upload is in
        // flight.
        page.pageHelper.sendVideoMessage(param, cb);
        await(() -> last(page).baseMessage instanceof VideoMessage && last(page).baseMessage.msgParam.state == 3
                && server.getRequestCount() == 2);
        // While that upload hangs, the row's fail view is visible. Clicking it ends the upload
        // with onFail and a code of -7, and the message moves to state 5.
        View cancel = row(page, position(page, last(page))).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_base_right_fail);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        await(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("-7 "));
        assertEquals(5, last(page).baseMessage.msgParam.state);
        server.shutdown();

        // The permission is granted before switching to voice input, and the record button then
        // shows.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.findViewById(com.jd.dh.uichat_input.R.id.uichat_input_audio_switch).performClick();
        View button = page.findViewById(com.jd.dh.uichat_input.R.id.uichat_input_audio_record_button);
        assertTrue(button.isShown());
        tap(button, MotionEvent.ACTION_DOWN);
        assertTrue(page.findViewById(com.jd.dh.jdh_chat.R.id.jdh_chat_audio_record).isShown());
        // Holding for 3000 ms of looper time gives a voice message of type 8 with a duration of 3.
        idleFor(3000);
        tap(button, MotionEvent.ACTION_UP);
        idle();
        assertFalse(page.findViewById(com.jd.dh.jdh_chat.R.id.jdh_chat_audio_record).isShown());
        assertEquals(8, last(page).messageType);
        assertEquals(3, ((VoiceMessage) last(page).baseMessage).duration);
        // Sliding up arms the cancel (the tip turns red); the release then sends nothing.
        JDHChatMessage voice = last(page);
        tap(button, MotionEvent.ACTION_DOWN);
        idleFor(2000);
        long t = SystemClock.uptimeMillis();
        // The move goes 50 px above the button's top edge (y is relative to the button, so it is
        // negative).
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, -button.getHeight() - 50, 0));
        TextView tip = page.findViewById(com.jd.dh.uichat_recode.R.id.uichat_recode_indicator_tip_tv);
        assertEquals(page.getString(com.jd.dh.uichat_recode.R.string.uichat_voice_release_cancel_sent), tip.getText().toString());
        tap(button, MotionEvent.ACTION_UP);
        idle();
        // The last message is still the earlier voice, so the cancelled recording added nothing.
        assertEquals(voice.msgId, last(page).msgId);
    }

    @Test
    public void job4_playVoiceOneAtATimeAndOpenMediaFullScreen() throws Exception {
        login("doc4");
        String a = file("a.amr", 100).getPath(), b = file("b.amr", 100).getPath();
        // Every source the media player opens reports a duration of 2000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // One voice comes as a file URI in url and the other as a local path. After play, va's
        // path points to an existing file.
        deliver("c4", "va", "{\"type\":\"voice\",\"msg\":{\"url\":\"" + android.net.Uri.fromFile(new File(a)) + "\",\"duration\":2}}");
        deliver("c4", "vb", "{\"type\":\"voice\",\"msg\":{\"path\":\"" + b + "\",\"duration\":2}}");
        deliver("c4", "im", "{\"type\":\"image\",\"msg\":{\"imgUrl\":\"https://img.test/a.png\",\"thumbUrl\":\"https://img.test/t.png\"}}");
        IMProxyActivity page = open("c4");
        List<JDHBaseMessage> d = list(page).getDatas();
        JDHChatMessage va = (JDHChatMessage) d.get(d.size() - 3), vb = (JDHChatMessage) d.get(d.size() - 2);
        ((View) row(page, position(page, vb)).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_voice_bubble).getParent()).performClick();
        await(() -> controller(page).getChatMessageController().isVoicePlaying(vb.msgId));
        ((View) row(page, position(page, va)).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_voice_bubble).getParent()).performClick();
        await(() -> controller(page).getChatMessageController().isVoicePlaying(va.msgId));
        assertFalse(controller(page).getChatMessageController().isVoicePlaying(vb.msgId));
        assertTrue(new File(((VoiceMessage) va.baseMessage).path).isFile());
        // The clock is advanced by 600 ms before the image row is tapped.
        idleFor(600);
        ((View) row(page, d.size() - 1).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_image_left_iv).getParent()).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(JDHPicPreViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the picture list in "data" and the tapped index in "pos". The entry at
        // that index carries the message's original image URL, not its thumbnail.
        ArrayList<PicBean> pics = viewer.getParcelableArrayListExtra("data");
        assertEquals("https://img.test/a.png", pics.get(viewer.getIntExtra("pos", -1)).getOriginUrl());
    }

    @Test
    public void job5_resendFailedAndRevokeWithinTwoMinutes() {
        login("doc5");
        IMProxyActivity page = open("c5");
        // After the restart a text send fails: its state is 5 and the row's fail view shows.
        // Clicking that view resends it and the state becomes 4.
        ServiceManager.getInstance().restart();
        page.pageHelper.sendTextMessage("offline");
        idle();
        JDHChatMessage failed = last(page);
        assertEquals(5, failed.baseMessage.msgParam.state);
        View fail = row(page, position(page, failed)).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_base_right_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());
        fail.performClick();
        idle();
        assertEquals(4, failed.baseMessage.msgParam.state);

        page.pageHelper.sendTextMessage("oops");
        idle();
        JDHChatMessage oops = last(page);
        // A long press on a fresh message of the user's own opens a popup whose shown items are
        // copy and then revoke.
        row(page, position(page, oops)).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_text_tv).performLongClick();
        PopupWindow menu = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertEquals(Arrays.asList("复制", "撤回"), shown(menu.getContentView()));
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        idle();
        assertEquals(19, last(page).messageType);
        assertTrue(shown(list(page)).contains("您撤回了一条消息"));

        page.pageHelper.sendTextMessage("late");
        idle();
        // The message is made three minutes old, past the two-minute limit, so the menu offers
        // only copy.
        last(page).timestamp -= 3 * 60_000;
        row(page, position(page, last(page))).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_text_tv).performLongClick();
        assertEquals(Arrays.asList("复制"), shown(shadowOf(page.getApplication()).getLatestPopupWindow().getContentView()));
        // The patient's message of just now can't be revoked.
        deliverText("c5", "p", "from patient");
        idle();
        row(page, position(page, last(page))).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_text_tv).performLongClick();
        assertEquals(Arrays.asList("复制"), shown(shadowOf(page.getApplication()).getLatestPopupWindow().getContentView()));
    }

    @Test
    public void job6_listRenderingHiddenDividersRiskTipsAndUnifiedCard() {
        login("doc6");
        List<String> opened = new ArrayList<>();
        JDHUnifiedCardInfoWrapper card = new JDHUnifiedCardInfoWrapper();
        card.unifiedCardType = UnifiedCardType.IMG_TEXT;
        // Registers an image-and-text card layout for nativeId "rx" with its style JSON. The
        // callback records each URL the card asks to open.
        JDHIMManager.getInstance().registerUnifiedCard("rx", card, "{\"topPartBgColor\":\"#FFFFFF\",\"topLabelContent1\":{\"fontSize\":15}}");
        JDHIMManager.getInstance().setUnifiedCardCallback(new JDHUnifiedCardCallback() {
            @Override public void jumpToWebPage(String url) { opened.add(url); }
            @Override public boolean handleBusinessEvent(String businessId, String url) { return false; }
            @Override public String unhandledAlertMessage() { return null; }
        });
        deliverText("c6", "t1", "first");
        // A text whose chatInfo has hide set to true does not appear in the list. The template
        // card's customJsonData is a JSON string escaped inside the packet.
        deliver("c6", "h", "{\"type\":\"text\",\"msg\":{\"content\":\"hidden\",\"chatInfo\":{\"hide\":true}}}");
        deliver("c6", "card", "{\"type\":\"template\",\"msg\":{\"nativeId\":\"rx\",\"chatInfo\":{\"customJsonData\":"
                + "\"{\\\"topLabelContent1\\\":\\\"Prescription\\\",\\\"navProtocol\\\":\\\"https://rx.test/1\\\"}\"}}}");
        // Member info for pat1 with a level drawable: the received row shows the level badge next
        // to the avatar and hides the sender's name.
        com.jd.jdh_chat.contact.entry.JDHMemberInfo pat = new com.jd.jdh_chat.contact.entry.JDHMemberInfo();
        pat.pin = "pat1";
        pat.name = "Patient";
        pat.levelResId = com.jd.dh.jdh_chat.R.drawable.jdh_dot_red;
        com.jd.jdh_chat.contact.JDHMemberManager.getInstance().putMemberInfo(pat);
        IMProxyActivity page = open("c6");
        assertEquals(List.of("first"), texts(page));
        assertTrue(row(page, 0).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_base_left_avatar_level).isShown());
        assertFalse(row(page, 0).findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_base_left_name).isShown());
        List<JDHBaseMessage> d = list(page).getDatas();
        // The hidden text leaves no row, so the list holds only the text (3) and the card (51).
        assertEquals(Arrays.asList(3, 51), types(page));
        // d is the list's own data, so moving the card 10 minutes back changes the gap before the
        // next text, and a divider is inserted before it.
        d.get(1).timestamp -= 10 * 60_000;
        deliverText("c6", "t2", "ten minutes later");
        idle();
        assertEquals(2, d.get(d.size() - 2).messageType);
        View cardRow = row(page, 1);
        assertTrue(shown(cardRow).contains("Prescription"));
        cardRow.findViewById(com.jd.dh.jdh_chat.R.id.cvImgTextContainer).performClick();
        assertEquals(List.of("https://rx.test/1"), opened);

        page.pageHelper.sendTextMessage("risky");
        idle();
        // Reporting an upload failure with a risk message for the text's msgId shows that message
        // in the row, while the right avatar stays visible and the name stays hidden.
        page.pageHelper.onImageMessageUploadFailed(last(page).msgId, "内容存在风险");
        idle();
        View risky = row(page, position(page, last(page)));
        assertTrue(shown(risky).contains("内容存在风险"));
        assertEquals(View.VISIBLE, risky.findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_base_right_avatar).getVisibility());
        assertFalse(risky.findViewById(com.jd.dh.jdh_chat.R.id.jdh_message_item_base_right_name).isShown());
    }

    @Test
    public void job7_drawerTagsInputModesGuardAndLinkPreview() {
        login("doc7");
        deliverText("c7", "x", "see https://a.test");
        IMProxyActivity page = open("c7");
        List<String> clicked = new ArrayList<>();
        List<JDHChatFunctionEntry> functions = new ArrayList<>();
        // Nine function entries whose click listeners record the text of the tapped item.
        for (int i = 0; i < 9; i++) {
            JDHChatFunctionEntry f = new JDHChatFunctionEntry();
            f.text = "f" + i;
            f.clickListener = v -> clicked.add(((TextView) v.findViewById(com.jd.dh.jdh_chat.R.id.jdh_chat_function_item_text)).getText().toString());
            functions.add(f);
        }
        // The first entry gets subscript type 2 with a count of 120, which shows as "99+".
        functions.get(0).subscriptType = 2;
        functions.get(0).countStyle = new JDHCountSubscriptStyle(120);
        controller(page).getChatFunctionController().setFunctionData(functions);
        page.findViewById(com.jd.dh.uichat_input.R.id.uichat_input_function_switch).performClick();
        idle();
        View grid = page.findViewById(com.jd.dh.jdh_chat.R.id.jdh_chat_function_grid);
        assertTrue(grid.isShown());
        // Two indicator dots mean two grid pages. f0 to f7 are shown and f8 is not, so the first
        // page holds eight entries.
        assertEquals(2, ((JDHPageIndicatorView) grid.findViewById(com.jd.dh.uichat_grid.R.id.jdh_page_grid_indicator)).getChildCount());
        assertTrue(shown(grid).containsAll(Arrays.asList("f0", "99+", "f7")));
        assertFalse(shown(grid).contains("f8"));
        ((ViewGroup) grid.findViewById(com.jd.dh.uichat_grid.R.id.jdh_page_grid_view)).getChildAt(1).performClick();
        assertEquals(List.of("f1"), clicked);

        List<String> tagged = new ArrayList<>();
        JDHChatTagEntry tag = new JDHChatTagEntry();
        tag.defaultStyle = new JDHChatTagButtonEntry();
        tag.defaultStyle.text = "Prescribe";
        tag.itemClickListener = e -> tagged.add(e.defaultStyle.text);
        // A one-element array lets the callback read a value the test changes later. While it
        // returns true, taps on the tag chip do not reach the tag's listener.
        boolean[] cheat = {true};
        controller(page).setCheatSoftwareCallback(new JDHCheatSoftwareCallback() {
            @Override public boolean shouldDefenseAccessibilityAction(String action) { return cheat[0]; }
            @Override public boolean shouldDefenseTouchEvent(int flag) { return cheat[0]; }
        });
        controller(page).getTagController().setTags(new ArrayList<>(List.of(tag)));
        idle();
        View chip = page.findViewById(com.jd.dh.jdh_chat.R.id.tag_layout);
        assertTrue(shown(chip).contains("Prescribe"));
        tap(chip, MotionEvent.ACTION_DOWN);
        tap(chip, MotionEvent.ACTION_UP);
        idle();
        assertTrue(tagged.isEmpty());
        cheat[0] = false;
        tap(chip, MotionEvent.ACTION_DOWN);
        tap(chip, MotionEvent.ACTION_UP);
        idle();
        assertEquals(List.of("Prescribe"), tagged);

        ChattingInputControlView input = page.findViewById(com.jd.dh.jdh_chat.R.id.jdh_chat_input_control_view);
        // The audio switch toggles between the record layout and the text field, and a second
        // click restores the field.
        page.findViewById(com.jd.dh.uichat_input.R.id.uichat_input_audio_switch).performClick();
        assertTrue(page.findViewById(com.jd.dh.uichat_input.R.id.uichat_input_audio_record_layout).isShown());
        assertFalse(input.getInputEdit().isShown());
        page.findViewById(com.jd.dh.uichat_input.R.id.uichat_input_audio_switch).performClick();
        assertTrue(input.getInputEdit().isShown());
        // Mute mode shows the mute view. It is switched off again so later steps see normal input.
        input.updateMuteMode(true);
        assertTrue(page.findViewById(com.jd.dh.uichat_input.R.id.tvMute).isShown());
        input.updateMuteMode(false);

        // Replaces the link in text message "x" with a title. The row then shows both the new full
        // text and the link title.
        page.pageHelper.updateMessageTextLink("x", "see A test page", "A test page");
        idle();
        assertTrue(shown(row(page, position(page, last(page)))).containsAll(Arrays.asList("see A test page", "A test page")));
    }
}
