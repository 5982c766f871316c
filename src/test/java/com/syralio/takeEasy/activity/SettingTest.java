package com.syralio.takeEasy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.handover.HandoverMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import unnamed.LoginState;
import unnamed.ResultCode;
import unnamed.ViewUtils;

import static com.syralio.takeEasy.TestSupport.field;
import static com.syralio.takeEasy.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: language switching (kept for the next start and told to the server) and
 * the notification settings row, opened from the login page and from the title bar's gear.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void newProcess() {
        TestSupport.startServer();
        // Language reset so each test resolves it afresh, as a new process would.
        ViewUtils.currentLanguage = null;
    }

    /** Starts the app from the launcher screen and logs in, as a user does. */
    static HandoverMain loginFromStart(String loginId, String password) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(start);
        TestSupport.typeLogin(login, loginId, password);
        HandoverMain main = next(login);
        // As TestSupport.login: the home screen's first loads end, so no dialog of theirs opens later.
        TestSupport.settle();
        return main;
    }

    @Test
    public void languageFromLoginPageSwitchesAtOnceAndIsKeptForTheNextStart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.settingButton.performClick();
        Setting setting = next(login);
        // Opened before login, the settings screen has no logout button.
        assertEquals(View.GONE, setting.logoutButton.getVisibility());

        setting.zhsButton.performClick();
        // Each tap relabels the screen at once, in that language.
        assertEquals("语言", setting.langLabel.getText().toString());
        setting.enButton.performClick();
        assertEquals("Language", setting.langLabel.getText().toString());
        setting.zhtButton.performClick();
        assertEquals("語言", setting.langLabel.getText().toString());
        assertEquals("允許通知", setting.notificationButton.getText().toString());

        // The next start, on an English device, reads the stored choice.
        ViewUtils.currentLanguage = null;
        // The device default is English, so reading Zht proves the stored choice wins.
        Locale.setDefault(Locale.ENGLISH);
        ViewUtils.init(setting);
        assertEquals(ViewUtils.Language.AppLangZht, ViewUtils.currentLanguage);

        setting.notificationButton.performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        // The notification row opens the system notification settings for this package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, open.getAction());
        assertEquals("com.syralio.takeEasy", open.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void languageFromTheGearAfterLoginIsToldToTheServer() throws Exception {
        HandoverMain main = loginFromStart("owner2", "pass2222");
        main.settingButton.performClick();
        Setting setting = next(main);
        // After login the logout button is shown.
        assertEquals(View.VISIBLE, setting.logoutButton.getVisibility());

        setting.enButton.performClick();
        // Two switches in a row. The server must end on the last choice.
        setting.zhtButton.performClick();
        assertEquals("登出", setting.logoutButton.getText().toString());
        // The server now keeps Traditional Chinese for this owner.
        TestSupport.settle();
        // Index 1 is owner2 in the server's data file.
        Object owner = TestSupport.serverOwner(1);
        assertEquals("zht", field(owner, "lang").get(owner));
    }

    @Test
    public void languageChangeTheServerCannotMatchShowsLoginExpiredOnTheNextList() {
        // Logged in without a push token: the server can't tell whose device this is.
        HandoverMain main = TestSupport.login("owner1", "pass1111");
        main.settingButton.performClick();
        Setting setting = next(main);
        setting.zhsButton.performClick();
        setting.enButton.performClick();
        TestSupport.settle();
        // The mismatch only marks the login as ended. No alert shows on the settings screen
        // itself.
        assertEquals(ResultCode.LOGOUT, LoginState.state);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // Back on the home screen, the defect list checks the flag first.
        setting.backButton.performClick();
        // 100 is the home screen's view that opens the defect list, which checks LoginState before
        // loading.
        main.findViewById(100).performClick();
        AlertDialog alert = TestSupport.nextDialog(null);
        assertEquals(main.getString(R.string.login_expire), TestSupport.message(alert));
    }
}
