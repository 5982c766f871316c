/*
 * Covers the push-message path from delivery to the screens it opens, and the push token's storage
 * and reporting. Messages go through MyFirebaseMessagingService as a built service. Their tap
 * intent is then replayed into StartActivity and followed through HandoverMain to AppRating. Token
 * tests call onNewToken directly and read the "pref" keys deviceToken and submittedSEM. Rating
 * tests tap AppRating's buttons and read the rating stored on the server's owner record through
 * reflection.
 */
package com.syralio.takeEasy.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syralio.takeEasy.MyFirebaseMessagingService;
import com.syralio.takeEasy.R;
import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.handover.HandoverMain;
import com.syralio.takeEasy.widget.AppRating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.ViewUtils;

import static com.syralio.takeEasy.TestSupport.idleUntil;
import static com.syralio.takeEasy.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notices, the push token and the app rating they lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * JUnit creates a new instance for each test, so this is fetched from that test's application.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);

    @Before
    public void newProcess() {
        TestSupport.startServer();
        // Clears the static language so it is read again, as it would be in a new process.
        ViewUtils.currentLanguage = null;
    }

    @Test
    public void pushNoticeOpensTheAppAndAfterAutoLoginTheRatingScreen() {
        SettingTest.loginFromStart("owner1", "pass1111");

        // The platform hands the data message to the messaging service.
        Intent message = new Intent().putExtra("title", "Defect fixed").putExtra("message", "Your tap was fixed.")
                .putExtra("needAppRating", "true");
        // The message's fields travel as intent extras, and startCommand hands them to the service
        // just as a delivered message would arrive.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted for one message.
        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals("defect_report_channel_id", notice.getChannelId());
        // The service creates the channel as well as posting to it.
        assertNotNull(manager.getNotificationChannel("defect_report_channel_id"));
        assertEquals("Defect fixed", notice.extras.getString(Notification.EXTRA_TITLE));

        // The intent saved in the notification's PendingIntent is what a tap would send. Starting
        // StartActivity with it stands in for the user tapping the notice.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, tap).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the special note lets the saved login open home. The needAppRating flag
        // carried in the tap intent then leads home on to the rating screen.
        HandoverMain main = next(start);
        AppRating rating = next(main);
        assertNotNull(rating);
    }

    @Test
    public void newTokenIsSentWithTheNextLoginAndAChangeIsReported() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        // A token that arrives before any login is still saved.
        assertEquals("token-1", prefs.getString("deviceToken", null));
        // Logging in after the token is saved sends it to the server along with the login.
        TestSupport.login("owner2", "pass2222");

        service.onNewToken("token-2");
        // The report runs in the background, so the test waits until the key exists, whatever its
        // value.
        idleUntil(() -> prefs.contains("submittedSEM"));
        // true means the server accepted the change.
        assertTrue(prefs.getBoolean("submittedSEM", false));
    }

    @Test
    public void aTokenChangeTheServerDoesNotKnowIsNotMarkedSubmitted() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        // There has been no login here, so the server has no device to match this token change to.
        service.onNewToken("token-2");
        idleUntil(() -> prefs.contains("submittedSEM"));
        // The default is true, so this passes only when the key was written as false. The newer
        // token is still stored below.
        assertFalse(prefs.getBoolean("submittedSEM", true));
        assertEquals("token-2", prefs.getString("deviceToken", null));
    }

    @Test
    public void ratingIsSentAndClosesTheScreenWithOrWithoutStarsAndSkipCloses() throws Exception {
        TestSupport.login("owner1", "pass1111");
        // The server's first owner record; its rating field is read back through
        // TestSupport.field.
        Object owner = TestSupport.serverOwner(0);
        AppRating rating = Robolectric.buildActivity(AppRating.class).setup().get();
        rating.ratingBar.setRating(4);
        rating.confirmButton.performClick();
        // Sending the rating is asynchronous, and the screen finishes only once it is done.
        idleUntil(rating::isFinishing);
        // The rating reaches the server as the text "4".
        assertEquals("4", TestSupport.field(owner, "rating").get(owner));

        AppRating noStars = Robolectric.buildActivity(AppRating.class).setup().get();
        noStars.confirmButton.performClick();
        idleUntil(noStars::isFinishing);
        // Confirming with no stars still sends a rating, "0".
        assertEquals("0", TestSupport.field(owner, "rating").get(owner));

        AppRating skipped = Robolectric.buildActivity(AppRating.class).setup().get();
        skipped.skipButton.performClick();
        // Skip finishes at once, with no server call to wait for.
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void ratingWithALostSessionKeepsTheScreenAndSaysWhy() {
        TestSupport.login("owner1", "pass1111");
        // A new server forgets the session from the login above.
        TestSupport.startServer();
        AppRating rating = Robolectric.buildActivity(AppRating.class).setup().get();
        rating.ratingBar.setRating(5);
        rating.confirmButton.performClick();
        AlertDialog expired = TestSupport.nextDialog(null);
        assertEquals(rating.getString(R.string.login_expire), TestSupport.message(expired));
        // On login_expire the screen stays open, so the rating is not lost.
        assertFalse(rating.isFinishing());
    }
}
