/*
 * Drives the login lifecycle through real activities built with Robolectric, then checks the
 * results in the static login state (LoginState.state, ViewUtils, AppConfig.lastLoginTime), in the
 * "pref" preferences and in the saved login file. freshServer brings up a new server before each
 * test. The helpers are reused throughout. loggedIn logs in without ever starting the home screen.
 * alert waits for a fresh alert dialog. tapOk confirms a dialog and runs the work its click posts.
 * The session tests move lastLoginTime around the thirty-minute limit and then resume a paused
 * Setting screen so that its resume-time check runs again.
 */
package com.syralio.takeEasy.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.handover.HandoverMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.EmailAuthCredential;

import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppConfig;
import unnamed.EmailLinkCallbackHandler;
import unnamed.LoginState;
import unnamed.ResultCode;
import unnamed.SavedLoginInfo;
import unnamed.SendSignInLinkCall;
import unnamed.ViewUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, auto-login from the start screen, the session check on every resumed screen, and logout,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One minute in milliseconds (60 × 1000 = 60000). The session tests shift lastLoginTime by
     * multiples of it on either side of thirty minutes.
     */
    private static final long MINUTE = 60 * 1000L;
    private Application app;

    @Before
    public void freshServer() {
        // Fetched anew for each test, so prefs() and text() read the application of the running
        // test.
        app = RuntimeEnvironment.getApplication();
        // A new server knows no session from an earlier test.
        // unknownSessionShowsLoginExpiredAndLogsOut calls this again mid-test to get the same
        // effect.
        TestSupport.startServer();
    }

    /**
     * The preferences file the app writes login_id and auto_login into; the assertions read them
     * back from here.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return app.getString(id);
    }

    /** Logs owner1 in through the login screen; the home screen it asks for stays unopened, so its own loading can't mix in. */
    private static void loggedIn() {
        // setup() runs the screen through resume, so its fields are ready to be typed into.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.typeLogin(login, "owner1", "pass1111");
        // getNextStartedActivity hands back the requested intent and removes it from the queue.
        // The home screen is never built, so none of its loading runs.
        TestSupport.idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    /** Waits for an alert (not a task's progress dialog) other than the one given. */
    private static AlertDialog alert(AlertDialog before) {
        // Polls until the condition holds, idling in between, so the dialog may be shown by work
        // that finishes later.
        TestSupport.idleUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // ProgressDialog is a subclass of AlertDialog, so it must be excluded explicitly.
            // Comparing against before makes a second alert with the same text count as new.
            return latest != before && latest instanceof AlertDialog && !(latest instanceof ProgressDialog) && latest.isShowing();
        });
        // Read again after the wait, because the lambda cannot hand back the dialog it found.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effects (dismissing, starting the next screen) are posted to the main
        // looper, so it is idled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- 1. log in ----

    @Test
    public void loginOpensHomeAndSavesTheLogin() throws Exception {
        // Clears any saved login first, so the auto_login value checked below can only have been
        // written by this login.
        Base.logout(app);
        HandoverMain main = TestSupport.login("owner1", "pass1111");

        assertEquals(ResultCode.SUCCESS, LoginState.state);
        assertEquals("owner1", prefs().getString("login_id", null));
        assertTrue(prefs().getBoolean("auto_login", false));
        // The saved login is a serialized SavedLoginInfo in the app's private file. Its session
        // must match the one in memory, and its property name must match the server's data for
        // owner1.
        try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("login_save_info_take_easy"))) {
            SavedLoginInfo saved = (SavedLoginInfo) in.readObject();
            assertEquals(ViewUtils.sessionId, saved.sessionId);
            assertEquals("Tower 1, Flat 12C", saved.propertyNameEn);
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirErrors() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.typeLogin(login, "", "");
        // null accepts any alert, since none has been shown yet.
        AlertDialog first = alert(null);
        assertEquals(text(R.string.error_pls_input_username), TestSupport.message(first));
        TestSupport.typeLogin(login, "owner1", "");
        // Passing first makes the wait skip the earlier alert, so this one is the password error,
        // not the username error.
        assertEquals(text(R.string.error_pls_input_password), TestSupport.message(alert(first)));
        // Neither empty-field case asks for a next screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginsShowTheirOwnDialogs() {
        // Clears any saved login, so the final auto_login check sees only what the three refused
        // attempts left behind.
        Base.logout(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.typeLogin(login, "owner1", "wrong");
        AlertDialog wrong = alert(null);
        assertEquals(text(R.string.error_incorrect_password), TestSupport.message(wrong));

        // The server refuses owner3 even with the right password; the login screen shows
        // login_not_allowed for that case.
        TestSupport.typeLogin(login, "owner3", "pass3333");
        AlertDialog suspended = alert(wrong);
        assertEquals(text(R.string.login_not_allowed), TestSupport.message(suspended));

        // With the server down, correct credentials fail at the connection, which gives
        // msg_internet_error instead of a refusal.
        TestSupport.server.stop();
        TestSupport.typeLogin(login, "owner1", "pass1111");
        assertEquals(text(R.string.msg_internet_error), TestSupport.message(alert(suspended)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("auto_login", false));
    }

    @Test
    public void closedLoginScreenIsLetGo() {
        // The activity is created in a separate method, so no local variable in this frame holds a
        // strong reference to it.
        WeakReference<LoginActivity> closed = closedLoginScreen();
        // Up to 20 rounds of garbage collection and looper idling, stopping as soon as the
        // activity is collected. If something still holds the closed screen, the reference
        // survives and the assertion fails.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(closed.get());
    }

    private static WeakReference<LoginActivity> closedLoginScreen() {
        // Runs the full create-to-resume path, then pause, stop and destroy, just as a closed
        // screen would.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.pause().stop().destroy();
        return new WeakReference<>(screen.get());
    }

    // ---- 2. auto-login from the start screen ----

    private StartActivity startAndTapOk() {
        // StartActivity shows its special note as soon as setup finishes. Confirming that note
        // with tapOk is what moves the start screen on.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tapOk((AlertDialog) ShadowDialog.getLatestDialog());
        return start;
    }

    @Test
    public void savedLoginOpensHomeFromTheStart() {
        loggedIn();
        // Kept so the test can show the start screen restores the same session rather than getting
        // a new one.
        String session = ViewUtils.sessionId;
        // A new process starts with no session in memory.
        ViewUtils.sessionId = null;
        // Cleared so the assertion below proves the contact number was fetched again during the
        // automatic login.
        ViewUtils.contactNum = null;

        // TestSupport.next returns the activity the start screen asked for, typed here as the home
        // screen.
        HandoverMain main = TestSupport.next(startAndTapOk());

        assertEquals(session, ViewUtils.sessionId);
        assertEquals("91234567", ViewUtils.contactNum);
        assertFalse(main.isFinishing());
    }

    @Test
    public void savedLoginWithoutReplyOpensHomeFromTheSavedInfo() {
        loggedIn();
        String session = ViewUtils.sessionId;
        ViewUtils.sessionId = null;
        // With the server unreachable, the start screen can only take the session from the saved
        // login file; it still opens home with a SUCCESS state.
        TestSupport.server.stop();

        HandoverMain main = TestSupport.next(startAndTapOk());

        assertEquals(session, ViewUtils.sessionId);
        assertEquals(ResultCode.SUCCESS, LoginState.state);
        assertFalse(main.isFinishing());
    }

    @Test
    public void unknownSessionShowsLoginExpiredAndLogsOut() {
        loggedIn();
        TestSupport.startServer();   // a fresh server knows no session

        StartActivity start = startAndTapOk();
        // The start screen asks the new server, which rejects the saved session, so login_expire
        // is shown.
        AlertDialog expired = alert(null);
        assertEquals(text(R.string.login_expire), TestSupport.message(expired));
        tapOk(expired);

        assertLoggedOut();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After the expiry alert is confirmed, the start screen finishes itself and hands over to
        // the login screen.
        assertTrue(start.isFinishing());
    }

    // ---- 3. session check ----

    @Test
    public void sessionExpiresThirtyMinutesAfterTheLastLogin() {
        // Read once, so all four cases are measured against the same instant.
        long now = System.currentTimeMillis();
        // 29 minutes ago is inside the limit, so the session is not expired.
        AppConfig.lastLoginTime = now - 29 * MINUTE;
        assertFalse(Base.isSessionExpired());
        // 31 minutes ago is past the limit, so the session has expired.
        AppConfig.lastLoginTime = now - 31 * MINUTE;
        assertTrue(Base.isSessionExpired());
        // A login time in the future gives a negative elapsed time, which also counts as expired.
        AppConfig.lastLoginTime = now + 5 * MINUTE;   // the clock was set back
        assertTrue(Base.isSessionExpired());
        // Zero means no login was recorded, and that is not treated as expired.
        AppConfig.lastLoginTime = 0;                  // no login recorded
        assertFalse(Base.isSessionExpired());
    }

    @Test
    public void resumingWithALiveSessionRenewsIt() {
        loggedIn();
        // setup() already ran one resume. Pausing first lets the resume() call below run the
        // session check again under the time set next.
        ActivityController<Setting> screen = Robolectric.buildActivity(Setting.class).setup().pause();
        long old = System.currentTimeMillis() - 10 * MINUTE;
        // Set after setup, so that setup's own resume cannot renew it first.
        AppConfig.lastLoginTime = old;

        screen.resume();

        // old is ten minutes back, so anything past old plus nine minutes means the time was moved
        // to about now. The spare minute covers time spent in the test.
        assertTrue(AppConfig.lastLoginTime > old + 9 * MINUTE);
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void resumingAfterThirtyMinutesWithoutAutoLoginGoesToLogin() {
        loggedIn();
        // With auto_login off, an expired session can only end in a logout, not a re-login.
        prefs().edit().putBoolean("auto_login", false).commit();
        ActivityController<Setting> screen = Robolectric.buildActivity(Setting.class).setup().pause();
        AppConfig.lastLoginTime = System.currentTimeMillis() - 31 * MINUTE;

        screen.resume();
        AlertDialog expired = alert(null);
        assertEquals(text(R.string.login_expire), TestSupport.message(expired));
        tapOk(expired);

        assertLoggedOut();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void resumingAfterThirtyMinutesWithAutoLoginReLogsInAndOpensHome() {
        loggedIn();
        ActivityController<Setting> screen = Robolectric.buildActivity(Setting.class).setup().pause();
        AppConfig.lastLoginTime = System.currentTimeMillis() - 31 * MINUTE;
        // Cleared so the assertion below shows getOwnerInfo filled it in again.
        ViewUtils.contactNum = null;

        screen.resume();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The re-login's progress dialog is already showing when resume() returns, before the
        // looper is idled.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // getOwnerInfo fills the owner's contact again, and the home screen opens in its place.
        HandoverMain home = TestSupport.next(screen.get());
        assertNotNull(home);
        assertTrue(screen.get().isFinishing());
        assertEquals("91234567", ViewUtils.contactNum);
        assertEquals(ResultCode.SUCCESS, LoginState.state);
        assertFalse(Base.isSessionExpired());
        // The progress dialog is closed once the re-login has finished.
        assertFalse(progress.isShowing());
    }

    // ---- 4. logout ----

    @Test
    public void settingLogoutClearsTheLoginAndOpensTheLoginScreen() {
        loggedIn();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();

        // After this click, the test expects the full logout state and a hand-over to the login
        // screen.
        setting.findViewById(8103).performClick();

        assertLoggedOut();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    /**
     * Checks everything a logout is expected to clear: state, auto_login, last login time, and the
     * session and owner fields kept in ViewUtils.
     */
    private void assertLoggedOut() {
        assertEquals(ResultCode.LOGOUT, LoginState.state);
        // The default is true, so the check passes only if the key is present and set to false.
        assertFalse(prefs().getBoolean("auto_login", true));
        // Zero is the value isSessionExpired treats as "no login recorded".
        assertEquals(0, AppConfig.lastLoginTime);
        assertNull(ViewUtils.sessionId);
        assertNull(ViewUtils.propertyNameEn);
        assertNull(ViewUtils.contactNum);
        assertNull(ViewUtils.memberId);
        assertNull(ViewUtils.msoTelNum);
    }

    // ---- 5. sign-in link (the auth library copy) ----

    @Test
    public void emailLinkResultTellsTheFailureListenerOnce() {
        // A SendSignInLinkCall for an empty credential, used only to watch which of its callbacks
        // fire.
        SendSignInLinkCall task = new SendSignInLinkCall(new EmailAuthCredential());
        List<Status> told = new ArrayList<>();
        // Every status given to the failure listener is collected in told.
        task.failureListener = told::add;
        // A result sink that does nothing, so the only effect that gets recorded is the failure
        // listener's.
        task.resultSink = (result, status) -> { };
        Status status = new Status(17020);
        new EmailLinkCallbackHandler(task).onEmailLinkResult(status, null, "info", "detail");
        // Comparing with a one-element list proves the listener was called exactly once, and with
        // the same Status object.
        assertEquals(Collections.singletonList(status), told);
    }
}
