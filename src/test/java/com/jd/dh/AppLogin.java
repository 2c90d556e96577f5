package com.jd.dh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A doctor logging in as a user does: the launcher, the app's login page when logged out, back to the app's main page. */
public final class AppLogin {
    private AppLogin() {
    }

    /** Consent and the first run are behind the user; another doctor's login is cleared first. Returns the main page's intent. */
    public static Intent login(String pin) {
        JdPersist.putBoolean("isFirstAgree", false);
        JdPersist.putBoolean("isFirst", false);
        if (!pin.equals(UserUtils.getWJLoginHelper().getPin())) {
            UserUtils.clearLocalUserInfo();
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent next = open(new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class));
        if (next.getComponent().getClassName().equals("jd.wjlogin_sdk.ui.AccountActivity")) {
            next = loginPage(next, pin);
            next = open(next);
        }
        assertEquals(LaputaMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Types the pin on the login page and taps 登录; returns what it starts. */
    public static Intent loginPage(Intent intent, String pin) {
        ViewGroup form = (ViewGroup) ((ViewGroup) launch(intent).findViewById(android.R.id.content)).getChildAt(0);
        Button button = null;
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText(pin);
            } else if (child instanceof Button) {
                button = (Button) child;
            }
        }
        button.performClick();
        return nextStarted();
    }

    /** Starts the activity the intent names and waits for the one it starts in turn. */
    public static Intent open(Intent intent) {
        launch(intent);
        return nextStarted();
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent nextStarted() {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no activity started");
    }
}
