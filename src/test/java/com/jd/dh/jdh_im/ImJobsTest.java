/*
 * Robolectric tests of the app's IM layer. Each test starts from the post-consent app built by
 * globalInit and logs in through AppLogin. Server packets are fed as JSON text to the core's
 * ServiceManager, and results are read back through the app's listener interfaces. The tests cover
 * the SDK settings made at init, connection states across login, logout, being forced out and an
 * expired login, and sending, loading, revoking, resending and downloading chat messages. They
 * also cover conversation unread counts and mute, group operations with their events, and the
 * tables and caches of the local database. Page collects the chat callbacks of one session.
 */
package com.jd.dh.jdh_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.dh.JDDoctorApp;
import com.jd.dh.common.PrivateDomainConfig;
import com.jd.dh.AppLogin;
import com.jd.dh.common.core.IMManager;
import com.jd.dh.common.helper.BaseInfoHelper;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.UserUtils;
import com.jd.dh.common.utils.rtc.RtcSdkHelper;
import com.jd.dh.jdh_im.bean.AtUser;
import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.bean.Conversation;
import com.jd.dh.jdh_im.bean.TextMessage;
import com.jd.dh.jdh_im.core.IJdhImConversationService;
import com.jd.dh.jdh_im.core.JdhImChatServiceImpl;
import com.jd.dh.jdh_im.core.group.IJdhImGroupService;
import com.jd.dh.jdh_im.listener.IJdhImGroupBusinessListener;
import com.jd.dh.jdh_im.listener.JdhChatModeListenerAdapter;
import com.jd.dh.jdh_im.listener.JdhConnectStateChangeListener;
import com.jd.dh.jdh_im.listener.JdhImDownloadListener;
import com.jd.dh.jdh_im.listener.JdhImOriginalStateEnum;
import com.jd.dh.jdh_im.listener.JdhImStateEnum;
import com.jd.dh.jdh_im.listener.JdhSendMsgResult;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.jd.jdh_chat.im.JDHChatPageHelper;
import com.tencent.wcdb.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.jszt.businessmodel.database.ConversationDatabaseHelper;
import jd.jszt.businessmodel.database.dao.ProtocolCacheDaoImpl;
import jd.jszt.businessmodel.database.dao.SyncMessageDaoImpl;
import jd.jszt.businessmodel.database.table.DbProtocolCache;
import jd.jszt.businessmodel.database.table.DbSyncMsg;
import jd.jszt.im.JDIMSDK;
import jd.jszt.im.config.JDIMEnvironmentConfig;
import jd.jszt.jimcorewrapper.tcp.serviceManager.ServiceManager;

/** The IM jobs, from the app's own IM classes; packets from the server come in through the core's ServiceManager. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    @Before
    public void consentAndGlobalInit() {
        // The consent flag is written before globalInit, so that the IM core is set up in the
        // after-consent state.
        JdPersist.putBoolean("isFirstAgree", false);
        ((JDDoctorApp) RuntimeEnvironment.getApplication()).globalInit();
    }

    /**
     * Runs the tasks queued on the main looper, where many IM callbacks in these tests are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app: its launcher, login page and main page, which log IM in. */
    private static void login(String pin) {
        // Idling afterwards lets the queued login steps, including the IM login, finish before the
        // test goes on.
        AppLogin.login(pin);
        idle();
    }

    private static void deliver(String sid, String id, String text) {
        // The packet has a fixed timestamp of 1700000000000 and sender pat1, which chatSession
        // checks in history. The text is pasted in without escaping, so a quote in it would break
        // the JSON.
        ServiceManager.getInstance().receive("{\"type\":\"chat_message\",\"id\":\"" + id + "\",\"timestamp\":1700000000000,\"sid\":\"" + sid
                + "\",\"from\":{\"pin\":\"pat1\",\"app\":\"im\"},\"body\":{\"type\":\"text\",\"msg\":{\"content\":\"" + text + "\"}}}");
    }

    /**
     * Collects the callbacks of one chat page. loaded is replaced on each load, so it holds only
     * the latest page. states keeps each message's latest state. revoked stays at -1 until a
     * revoke result arrives.
     */
    static class Page extends JdhChatModeListenerAdapter {
        final List<BaseMessage> received = new ArrayList<>(), loaded = new ArrayList<>();
        final Map<String, Integer> states = new HashMap<>();
        int revoked = -1;

        @Override public void onReceiveMsg(BaseMessage m) { received.add(m); }
        @Override public void onLoadResult(boolean more, List<BaseMessage> page) { loaded.clear(); loaded.addAll(page); }
        @Override public void onUpdateMsgState(String msgId, long mid, int state, String tips) { states.put(msgId, state); }
        @Override public void onRevokeResult(int result, String msgId, long mid) { revoked = result; }
    }

    @Test
    public void globalInitConfiguresTheImCore() {
        JDIMEnvironmentConfig env = JDIMSDK.getInstance().getEnvironmentConfig();
        assertEquals(BaseInfoHelper.getDeviceId(), env.getDvc());
        assertEquals("dyf_doc_sdk_a2", env.getAuthBodyClientType());
        assertEquals(1445, env.getDwAppID());
        assertEquals(1, env.getSsl());
        // The core checks the login token.
        assertTrue(env.checkLoginToken());
        assertEquals(PrivateDomainConfig.JIM_NOTIFY_CHANNEL, JDIMSDK.getInstance().getNotificationConfig().getNotificationChannelID());
        assertEquals(com.jd.dh.common.R.drawable.app_icon, JDIMSDK.getInstance().getNotificationConfig().getNotificationIconRes());
    }

    @Test
    public void loginLogoutKickOutA2ExpiryAndStates() {
        List<JdhImStateEnum> states = new ArrayList<>();
        JdhConnectStateChangeListener l = new JdhConnectStateChangeListener() {
            @Override public void onStateChange(JdhImStateEnum state) { states.add(state); }
            @Override public void onBoardCastStateChange(JdhImOriginalStateEnum state) { }
        };
        JdhImStateHelper.getInstance().addStateChangeListener(l);
        login("doc2");
        assertEquals("doc2", RtcSdkHelper.getInstance().getLoginPin());
        // After login, the last two states reported are CONNECTING and then CONNECTED.
        assertEquals(Arrays.asList(JdhImStateEnum.CONNECTING, JdhImStateEnum.CONNECTED), states.subList(states.size() - 2, states.size()));
        IMManager.logout();
        assertEquals(JdhImStateEnum.DISCONNECTED, JdhImStateHelper.getInstance().getState());
        login("doc2");
        // A failure packet with code 5 makes the app open a forcelogout link that carries the
        // server's message.
        ServiceManager.getInstance().receive("{\"type\":\"failure\",\"body\":{\"code\":5,\"msg\":\"other device\"}}");
        idle();
        assertTrue(BerlinOpenApp.getLastLink().contains("\"des\":\"forcelogout\",\"message\":\"other device\""));
        login("doc2");
        new JDHChatPageHelper(null).onChatPageCreate("s1", "pat1", "im", false, null);
        // With the login cleared, restarting the connection makes the app open a link with the
        // expired-login notice and report DISCONNECTED.
        UserUtils.getWJLoginHelper().exitLogin();
        ServiceManager.getInstance().restart();
        idle();
        assertTrue(BerlinOpenApp.getLastLink().contains("登录信息已失效"));
        assertEquals(JdhImStateEnum.DISCONNECTED, states.get(states.size() - 1));
        // The state helper is a singleton, so the listener is removed to keep it out of later
        // tests.
        JdhImStateHelper.getInstance().removeStateChangeListener(l);
    }

    @Test
    public void chatSession() throws Exception {
        login("doc3");
        Page page = new Page();
        // The single chat reports to page. The group chat reports to its own Page, which the test
        // never reads.
        JdhImChatServiceImpl chat = JdhImChatServiceImpl.initSingleChat("s3", "pat1", "im", null, page);
        JdhImChatServiceImpl group = JdhImChatServiceImpl.initGroupChat("g3", null, new Page());
        List<BaseMessage> saved = new ArrayList<>();
        JdhSendMsgResult cb = new JdhSendMsgResult() {
            @Override public void onSavedSuccess(BaseMessage m) { saved.add(m); }
            @Override public void onSavedFailed(BaseMessage m) { throw new AssertionError("not saved"); }
        };
        // One three-byte file serves as the image, voice and video attachment, and as the target
        // for the download.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        AtUser at = new AtUser();
        at.pin = "pat1";
        chat.sendTextMessage("hi", new ArrayList<>(Collections.singletonList(at)), cb);
        chat.sendImageMessage(file.getPath(), cb);
        chat.sendVoiceMessage(file.getPath(), 3, cb);
        chat.sendVideoMessage(file.getPath(), null, cb);
        chat.sendTempleCard("card", "{}", null, cb);
        chat.sendCustomMessage("event", "{}", null, cb);
        group.sendTextMessage("all", cb);
        idle();
        // The six single-chat sends and the one group send each report a save, for seven in total.
        assertEquals(7, saved.size());
        // All six single-chat messages reach state 4 on this page; the group message reports
        // elsewhere.
        assertEquals(6, Collections.frequency(page.states.values(), 4));
        deliver("s3", "in1", "hello");
        assertEquals("hello", ((TextMessage) page.received.get(0)).content);
        // A null anchor loads the newest page. It holds seven messages, newest first: the received
        // "in1" at index 0 and the first text, with its at-user, at index 6.
        chat.loadMoreMessage(null);
        idle();
        List<BaseMessage> history = new ArrayList<>(page.loaded);
        assertEquals(7, history.size());
        assertEquals("in1", history.get(0).msgParam.msgId);
        assertEquals(1700000000000L, history.get(0).msgParam.timestamp);
        assertEquals("pat1", ((TextMessage) history.get(6)).atUsers.get(0).pin);
        // Anchoring at index 2 loads the older messages after it, indexes 3 to 6 of the first
        // page, so four entries.
        chat.loadMoreMessage(history.get(2));
        idle();
        assertEquals(4, page.loaded.size());
        assertEquals(history.get(3).msgParam.msgId, page.loaded.get(0).msgParam.msgId);
        // The revoke result is reported before this call returns.
        chat.revokeMessage(history.get(1));
        assertEquals(1, page.revoked);
        // After the restart, the new message is reported at state 5 before idling. Once it is
        // resent, it reports state 4.
        ServiceManager.getInstance().restart();
        chat.sendTextMessage("offline", cb);
        BaseMessage offline = saved.get(7);
        assertEquals(5, (int) page.states.get(offline.msgParam.msgId));
        idle();
        chat.resendMessage(offline, cb);
        idle();
        assertEquals(4, (int) page.states.get(offline.msgParam.msgId));
        String[] local = new String[1];
        // saved index 2 is the voice message, the third one saved. The wait allows about two
        // seconds. A failure stores "failed " and the code, so reading that path then fails the
        // test.
        chat.downloadAttachment(saved.get(2).msgParam.msgId, "voice", file.getPath(), new JdhImDownloadListener() {
            @Override public void onProgress(int progress) { }
            @Override public void onComplete(String msgId, String localPath, String type) { local[0] = localPath; }
            @Override public void onFailure(String msgId, String code) { local[0] = "failed " + code; }
        });
        for (int i = 0; i < 200 && local[0] == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(local[0]).toPath())));
    }

    @Test
    public void conversationsUnreadAndMute() {
        login("doc4");
        IJdhImConversationService conversations = JdhImSdk.getInstance().getConversationService();
        List<Conversation> seen = new ArrayList<>();
        // The listener for s4 gets conversation lists, and seen keeps every list it was given.
        conversations.registerConversationListener("s4", RuntimeEnvironment.getApplication(), seen::addAll);
        deliver("s4", "m1", "one");
        deliver("s4", "m2", "two");
        Conversation last = seen.get(seen.size() - 1);
        assertEquals("s4", last.id);
        // Both delivered messages count as unread, both in the conversation and in the total.
        assertEquals(2, last.unReadCount);
        assertEquals(2, conversations.getUnReadCount());
        conversations.mute("s4", true);
        assertTrue(conversations.isMute("s4"));
        assertTrue(seen.get(seen.size() - 1).isMute);
        // A muted conversation drops out of the total unread count, and unmuting brings its count
        // back.
        assertEquals(0, conversations.getUnReadCount());
        conversations.mute("s4", false);
        assertEquals(2, conversations.getUnReadCount());
    }

    @Test
    public void groupsAndTheirEvents() {
        List<String> events = new ArrayList<>();
        IJdhImGroupService groups = JdhImSdk.getInstance().createGroupService(new IJdhImGroupBusinessListener() {
            @Override public void onGroupSet(Map data) { events.add("set"); }
            @Override public void onMemberDelete(Map data) { events.add("delete " + data.get("members")); }
            @Override public void onMemberIn(Map data) { events.add("in " + data.get("members")); }
            @Override public void onFailed(int code, String cmd) { events.add("failed " + cmd); }
        });
        // result keeps the data from the latest callback. It is read right after each call, so
        // these callbacks run before the calls return.
        Map[] result = new Map[1];
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", "team");
        body.put("members", Arrays.asList("a", "b"));
        // The same body map is reused and changed between calls, so each call sends its contents
        // at that moment.
        groups.createGroupWithBody(body, (code, cmd, data) -> result[0] = data);
        String gid = (String) result[0].get("gid");
        body.put("name", "team 2");
        groups.modifyGroupWithBody(gid, body, (code, cmd, data) -> result[0] = data);
        body.put("members", Collections.singletonList("c"));
        groups.inviteMemberWithBody(gid, body, (code, cmd, data) -> result[0] = data);
        body.put("members", Collections.singletonList("a"));
        groups.deleteMemberWithBody(gid, body, (code, cmd, data) -> result[0] = data);
        assertEquals(Collections.singletonList("a"), result[0].get("members"));
        groups.groupInfoWithBody(gid, null, (code, cmd, data) -> result[0] = data);
        assertEquals("team 2", result[0].get("name"));
        groups.groupMemberWithBody(gid, null, (code, cmd, data) -> result[0] = data);
        // From members a and b, inviting c and then deleting a leaves b and c.
        assertEquals(Arrays.asList("b", "c"), result[0].get("members"));
        // Exactly four business events arrive, in this order, and none is a failure.
        assertEquals(Arrays.asList("set", "set", "in [c]", "delete [a]"), events);
    }

    @Test
    public void localDatabaseAndItsCaches() {
        login("doc5");
        // sqlite_master lists every table in the database. containsAll accepts extra tables.
        Cursor c = ConversationDatabaseHelper.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        List<String> tables = new ArrayList<>();
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        assertTrue(tables.containsAll(Arrays.asList("chatMessage", "recent", "contactinfo", "protocol_cache", "emojitab", "emoji", "sync_message_cache")));
        // The database's user_version is 4.
        c = ConversationDatabaseHelper.getDatabase().rawQuery("PRAGMA user_version", null);
        assertTrue(c.moveToNext());
        assertEquals(4, c.getLong(0));
        c.close();
        DbProtocolCache packet = new DbProtocolCache();
        packet.msgId = "m1";
        packet.type = "chat_message";
        packet.packet = "{}";
        // Saving returns a positive row id.
        assertTrue(ProtocolCacheDaoImpl.saveProtoCache(packet) > 0);
        assertTrue(ProtocolCacheDaoImpl.existCache("m1"));
        assertEquals("{}", ProtocolCacheDaoImpl.getCacheListByType("chat_message").get(0).packet);
        ProtocolCacheDaoImpl.delCacheProtocol("m1");
        assertFalse(ProtocolCacheDaoImpl.existCache("m1"));
        DbSyncMsg sync = new DbSyncMsg();
        sync.seqId = "77";
        sync.msg = "{}";
        SyncMessageDaoImpl.saveSyncMsgs(new ArrayList<>(Collections.singletonList(sync)));
        DbSyncMsg stored = SyncMessageDaoImpl.getSyncMsgs().get(0);
        assertEquals("77", stored.seqId);
        SyncMessageDaoImpl.delele(stored.id);
        // Once its only row is deleted, getSyncMsgs returns null, not an empty list.
        assertNull(SyncMessageDaoImpl.getSyncMsgs());
    }
}
