/*
 * Drives the app's launch screens under Robolectric and checks where each one leads: the consent
 * dialog on first launch, the guide, the privacy-limited home after a refusal, the login page on a
 * logged-out return, and the ad screen then the main page on a logged-in return. The tests share
 * process-wide singletons and JdPersist flags, so each test sets the flags it needs and the
 * @Before method clears login state. Navigation is checked by reading the next started activity
 * from the shadow application, then launching that intent to carry the flow on.
 */
package com.jd.dh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jd.dh.common.AppParam;
import com.jd.dh.common.PrivateDomainConfig;
import com.jd.dh.common.ad.AdBean;
import com.jd.dh.common.ad.AdManager;
import com.jd.dh.common.ad.JDAdService;
import com.jd.dh.common.ad.JumpBean;
import com.jd.dh.common.base.PrivacyWebActivity;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.user.bean.DocInfoEntity;
import com.jd.dh.common.user.bean.HomeDoctorAuditInfo;
import com.jd.dh.common.user.doc.DoctorInfoManager;
import com.jd.dh.common.utils.UserUtils;
import com.jd.dh.common.utils.rtc.RtcSdkHelper;
import com.jd.dh.jdh_im.JdhImStateHelper;
import com.jd.dh.jdh_im.listener.JdhImStateEnum;
import com.jd.dh.guide.UserGuideActivity;
import com.jd.dh.picture_viewer.controller.JDHPreViewController;
import com.jd.dh.privacy.PrivacyHomeActivity;
import com.jd.health.berlinlib.service.BerlinServiceManager;
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleManager;
import com.weltetia.jdsdk.network.JDHttpTookit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The launch flow from the app's start: consent, guide, privacy-limited home, returning launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * Runs before every test, and is skipped while AppParam.application is null, which the tests
     * treat as the mark of a process not yet set up.
     */
    @Before
    public void loggedOut() {
        // The login helper is a process-wide singleton, as in the app: clear what other tests stored.
        if (AppParam.application != null) {
            UserUtils.clearLocalUserInfo();
        }
    }

    private JDDoctorApp app() {
        return (JDDoctorApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the activity through setup() and returns it; anything it starts is queued on the shadow
     * application for nextStarted to read.
     */
    private static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Each call removes one intent from the queue and returns its class name, or null when nothing
     * was started, so a second call sees the next activity.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Idling the main looper runs whatever the click posted before the test checks the results.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With both flags false, the portal takes the returning-launch path, as
     * returningLaunchLoggedOutOpensLogin shows.
     */
    private void consentAndFirstRunDone() {
        JdPersist.putBoolean("isFirstAgree", false);
        JdPersist.putBoolean("isFirst", false);
    }

    @Test
    public void globalInitRunsOnlyAfterConsent() {
        // Before consent, the picture viewer's listener is already in place while the Berlin
        // service manager does not yet hold the app. After that, globalInit must give AppParam,
        // the network engine and Berlin the same application instance.
        assertTrue(JDHPreViewController.INSTANCE.getPreViewListener() instanceof PictureViewListener);
        assertNotSame(app(), BerlinServiceManager.getInstance().getApplication());
        consentAndFirstRunDone();
        app().globalInit();
        assertSame(app(), AppParam.application);
        assertSame(app(), JDHttpTookit.getEngine().context);
        assertSame(app(), BerlinServiceManager.getInstance().getApplication());
    }

    @Test
    public void firstLaunchLegalPageConsentGuideAndLoginLeadToMainWithIm() {
        AppParam.application = null; // a fresh install's process: nothing set up before consent
        // On a fresh install the portal shows the privacy dialog, whose text must hold three
        // links; the first one opens the privacy policy url in PrivacyWebActivity.
        launch(PortalActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.dialog_custom_privacy_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        links[0].onClick(content);
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrivateDomainConfig.PRIVACY_POLICY, web.getStringExtra("url"));
        assertTrue(AppLogin.launch(web) instanceof PrivacyWebActivity);

        // Agreeing records consent, sets up the network engine and starts the guide. The button on
        // the guide's last page (index 2 of 3) leads to the login page, where the pin doc9 is
        // entered.
        click(dialog, R.id.dialog_custom_agree_tv);
        assertFalse(JdPersist.getBoolean("isFirstAgree", true));
        assertSame(app(), JDHttpTookit.getEngine().context);
        UserGuideActivity guide = (UserGuideActivity) AppLogin.launch(shadowOf(app()).getNextStartedActivity());
        ((ViewPager) guide.findViewById(R.id.vp_splash)).setCurrentItem(2);
        guide.findViewById(R.id.guide_goto_bt).performClick();
        Intent start = AppLogin.loginPage(shadowOf(app()).getNextStartedActivity(), "doc9");
        // After login the app returns to the portal, which then opens the main page; IM must then
        // be connected as doc9.
        assertEquals(PortalActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(LaputaMainActivity.class.getName(), AppLogin.open(start).getComponent().getClassName());
        assertImConnectedAs("doc9");
    }

    /**
     * Both the IM state helper and the RTC helper must hold this pin, so a session left over from
     * another doctor fails here.
     */
    private static void assertImConnectedAs(String pin) {
        assertEquals(JdhImStateEnum.CONNECTED, JdhImStateHelper.getInstance().getState());
        assertEquals(pin, RtcSdkHelper.getInstance().getLoginPin());
    }

    /**
     * Stores department info and audit data for docA, logs out through the risk handler's login
     * jump, then logs docB in. docB must see none of docA's data, and IM must move to docB.
     */
    @Test
    public void logoutThenAnotherDoctorSeesNothingOfTheFirst() {
        consentAndFirstRunDone();
        app().globalInit();
        AppLogin.login("docA");
        DocInfoEntity info = new DocInfoEntity();
        info.firstDepartmentId = "depA";
        DoctorInfoManager.getInstance().setDoctorInfo(app(), "docA", info);
        DoctorInfoManager.getInstance().setDoctorAudit(app(), "docA", new HomeDoctorAuditInfo());

        // This one call both ends the login and starts the login page, as the two assertions after
        // it check.
        JDRiskHandleManager.getInstance().loginHelper.jumpToLogin(app(), "{}");
        assertFalse(UserUtils.isLogin());
        assertEquals("jd.wjlogin_sdk.ui.AccountActivity", nextStarted());
        AppLogin.login("docB");
        assertImConnectedAs("docB");
        // The lookups use docB's pin, so null shows that nothing stored for docA carried over.
        assertNull(DoctorInfoManager.getInstance().getDoctorInfo(app(), "docB"));
        assertNull(DoctorInfoManager.getInstance().getDoctorAudit(app(), "docB"));
    }

    /**
     * With no consent flags set, disagreeing sends the user to the guide without global init. A
     * second launch skips the dialog and goes straight to the privacy home.
     */
    @Test
    public void disagreeShowsGuideOnceThenPrivacyHome() {
        launch(PortalActivity.class);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_custom_disagree_tv);
        assertEquals(UserGuideActivity.class.getName(), nextStarted());
        // AppParam does not hold this app, so global init has not run.
        assertNotSame(app(), AppParam.application);

        launch(PortalActivity.class);
        assertEquals(PrivacyHomeActivity.class.getName(), nextStarted());
    }

    /**
     * The guide has three pages. From the last page, its button opens the privacy home while
     * isFirstAgree keeps its default, and opens the login page once consent is recorded.
     */
    @Test
    public void guideLastPageGoesToPrivacyHomeOrToLogin() {
        UserGuideActivity guide = launch(UserGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_splash);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        guide.findViewById(R.id.guide_goto_bt).performClick();
        assertEquals(PrivacyHomeActivity.class.getName(), nextStarted());

        JdPersist.putBoolean("isFirstAgree", false);
        guide = launch(UserGuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp_splash)).setCurrentItem(2);
        guide.findViewById(R.id.guide_goto_bt).performClick();
        assertEquals("jd.wjlogin_sdk.ui.AccountActivity", nextStarted());
    }

    /**
     * Waiting for a reply on the privacy home opens a confirm dialog and then the consent dialog.
     * Agreeing records consent, runs the set-up and opens login. Going back from the home then
     * asks whether to exit the app.
     */
    @Test
    public void privacyHomeAsksToAuthoriseThenSetsUpAndOpensLogin() {
        PrivacyHomeActivity home = launch(PrivacyHomeActivity.class);
        home.findViewById(R.id.privacy_home_wait_reply).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.layout_dialog_ok);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_custom_agree_tv);
        assertFalse(JdPersist.getBoolean("isFirstAgree", true));
        assertSame(app(), AppParam.application);
        assertEquals("jd.wjlogin_sdk.ui.AccountActivity", nextStarted());

        home.onBackPressed();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_content);
        assertEquals("是否退出应用", message.getText().toString());
    }

    @Test
    public void returningLaunchLoggedOutOpensLogin() {
        // Consent is given but no login is saved, so the portal goes to the login page.
        consentAndFirstRunDone();
        launch(PortalActivity.class);
        assertEquals("jd.wjlogin_sdk.ui.AccountActivity", nextStarted());
    }

    /**
     * Saves a login, plus an ad valid from a minute ago to an hour ahead, with its picture file
     * present. The portal must then show the skip and detail views and count the showing, and on
     * skip it must open the main page with IM connected.
     */
    @Test
    public void returningLaunchLoggedInShowsCachedAdCountsItAndSkipsToMain() throws Exception {
        consentAndFirstRunDone();
        app().globalInit();
        UserUtils.getWJLoginHelper().saveLoginState("doctor1", "a2-token");
        long now = System.currentTimeMillis();
        // The window runs from now minus 60 000 ms to now plus 3 600 000 ms, so the ad is current
        // at launch.
        AdBean ad = new AdBean("ad1", "https://img.example/ad1.png", new JumpBean("1", "1", null, "https://h5.example/ad"),
                now - 60_000, now + 3_600_000, 1, 60_000L);
        AdManager.Companion.putAd(ad);
        // The picture is written into the ad directory as ad1.png; the next test leaves it out so
        // that the download path is taken instead.
        try (FileOutputStream out = new FileOutputStream(new File(AdManager.Companion.getAdDir(app()), "ad1.png"))) {
            out.write(new byte[]{1});
        }

        PortalActivity portal = launch(PortalActivity.class);
        View skip = portal.findViewById(R.id.app_portal_tv_skip);
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each time,
        // because the ad appears only after work that finishes later.
        for (int i = 0; i < 100 && skip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, portal.findViewById(R.id.tvAdDetail).getVisibility());
        // After this one showing, the ad must be reported as over its count for the day.
        assertTrue(AdManager.Companion.isAdCurrentDayShowOverCount(ad));

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LaputaMainActivity.class.getName(), nextStarted());
        assertImConnectedAs("doctor1");
    }

    /**
     * Same set-up, but with no picture file written; the portal must then start JDAdService with
     * adStep 1.
     */
    @Test
    public void returningLaunchWithAdPictureMissingStartsItsDownload() throws Exception {
        consentAndFirstRunDone();
        app().globalInit();
        UserUtils.getWJLoginHelper().saveLoginState("doctor1", "a2-token");
        long now = System.currentTimeMillis();
        AdManager.Companion.putAd(new AdBean("ad2", "https://img.example/ad2.png", null, now - 60_000, now + 3_600_000, 1, 0L));

        launch(PortalActivity.class);
        Intent service = null;
        // Same polling as above, here waiting for the next started service.
        for (int i = 0; i < 100 && service == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            service = shadowOf(app()).getNextStartedService();
        }
        assertEquals(JDAdService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("adStep", 0));
    }
}
