/*
 * Drives the defect-form activity under Robolectric against a test server that is started before
 * each test. Each test logs in, queues defects in the device DefectQueue, builds a pending form
 * from that queue, and opens HandoverCreateDefectForm with it as the "defectForm" extra. Tests
 * that submit first wait for the server to assign a form id. They then fill the owner fields, tap
 * Submit through view 9517, and follow the dialogs and next activities. queue() and pending() open
 * DefectQueue with the same arguments, so both see the same pending rows.
 */
package com.syralio.takeEasy.handover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.activity.LoginActivity;
import com.syralio.takeEasy.handover.object.HandoverDefectFormJson;
import com.syralio.takeEasy.handover.object.HandoverDefectJson;
import com.syralio.takeEasy.handover.object.HandoverDefectObject;
import com.syralio.takeEasy.widget.PopupWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DefectQueue;

import static com.syralio.takeEasy.TestSupport.field;
import static com.syralio.takeEasy.TestSupport.idleUntil;
import static com.syralio.takeEasy.TestSupport.message;
import static com.syralio.takeEasy.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The defect form, opened with the pending defects as the defect list's Submit opens it, after a
 * real login: its creation on the server, the owner details, the checks, and the submission.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefectFormTest {

    /**
     * Each test gets its own server, so server-side owners and forms start from whatever
     * startServer sets up, not from an earlier test.
     */
    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    /**
     * The full success path: two queued defects, one with a photo, are submitted. The progress
     * dialog must reach 100 and close, and the queue must empty. The main screen must list the new
     * form first, and reopening the form must prefill the details from this submission.
     */
    @Test
    public void submitUploadsQueuedDefectsThenShowsServerMessageAndPrefillsNextTime() throws Exception {
        TestSupport.login("owner1", "pass1111");
        HandoverCreateDefectForm form = open(queue(defect("LR", "WALL", "PAINT", "PEEL", photo()), defect("KIT", "FIX", "TAP", "LEAK", "")));
        // The form is created on the server asynchronously, and formId is not positive until that
        // reply arrives, so nothing is filled in before it.
        idleUntil(() -> form.defectForm.formId > 0);
        int formId = form.defectForm.formId;
        // First open for this owner: no title is chosen, and each title shows its empty radio.
        assertFalse(form.mrIcon.isSelected() || form.mrsIcon.isSelected() || form.msIcon.isSelected());
        for (ImageView title : new ImageView[]{form.mrIcon, form.mrsIcon, form.msIcon}) {
            // The bitmaps are compared by identity, so every unselected title must hold the very
            // same radioOffBitmap instance.
            assertSame(form.radioOffBitmap, ((BitmapDrawable) title.getDrawable()).getBitmap());
        }
        assertTrue(form.findViewById(9520).getHeight() > 0);   // owner1 has every access option

        form.mrsIcon.performClick();
        form.surnameEdit.setText("Chan");
        form.mobileEdit.setText("91234567");
        form.companyNameEdit.setText("Sure Inspect Ltd");
        form.emailEdit.setText("report@sure-inspect.hk");
        form.doorPasscodeIcon.performClick();
        form.doorPasscodeEdit.setText("246810");
        form.tncCheckbox.performClick();
        form.scrollView.scrollTo(0, form.tncCheckbox.getTop());
        form.findViewById(9517).performClick();
        // Captured right after the tap, so the same dialog can be checked again once the upload
        // has finished.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        // TestSupport.next returns the activity that form started, here the success screen.
        HandoverSubmitDefectFormSuccessful success = TestSupport.next(form);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        String shown = ((TextView) success.findViewById(5003)).getText().toString();
        // Two queued defects give "(2 defects)". The time after "submitted on" is not fixed, so .*
        // accepts any.
        assertTrue(shown, shown.matches("Defect Form 2 \\(2 defects\\) was submitted on .*\\."));
        // Nothing remains queued after a successful submission. The upload-failure test checks
        // that a failed one keeps the defect.
        assertEquals(0, pending());

        success.findViewById(5001).performClick();
        HandoverMain main = TestSupport.next(success);
        // Only the first six rows are compared: the new form's two header rows and one
        // name-and-status pair for each defect. The codes LR/WALL and KIT/FIX come back as "Living
        // room, Wall" and "Kitchen, Fixtures".
        List<String> listed = texts(DefectReportTest.list(main)).subList(0, 6);
        // The second row carries a submission time that can't be known in advance. Only its status
        // suffix is checked, and the row is then copied into the expected list as it stands.
        assertTrue(listed.get(1), listed.get(1).endsWith("  Submitted"));
        assertEquals(Arrays.asList("Defect Form 2", listed.get(1), "Living room, Wall", "Status: Outstanding",
                "Kitchen, Fixtures", "Status: Outstanding"), listed);
        // The server keeps the form the screen made, with the first defect's photo alone.
        Object owner = TestSupport.serverOwner(0);
        // Index 1 is the form this test submitted, matching the "Defect Form 2" title. field()
        // reads the server object's fields by reflection.
        Object submitted = ((List<?>) field(owner, "forms").get(owner)).get(1);
        assertEquals(formId, field(submitted, "formId").getInt(submitted));
        List<?> defects = (List<?>) field(submitted, "defects").get(submitted);
        assertNotNull(field(defects.get(0), "photo").get(defects.get(0)));
        // The second defect was queued with an empty image string, and the server keeps no photo
        // for it.
        assertNull(field(defects.get(1), "photo").get(defects.get(1)));

        // A second open for the same owner, with one new defect, must restore the title and
        // contact details sent the first time.
        HandoverCreateDefectForm again = open(queue(defect("BR1", "DOOR", "HINGE", "LOOSE", "")));
        assertTrue(again.mrsIcon.isSelected());
        assertEquals("Chan", again.surnameEdit.getText().toString());
        assertEquals("91234567", again.mobileEdit.getText().toString());
        assertEquals("Sure Inspect Ltd", again.companyNameEdit.getText().toString());
        assertEquals("report@sure-inspect.hk", again.emailEdit.getText().toString());
        assertEquals("246810", again.doorPasscodeEdit.getText().toString());
    }

    /**
     * Covers the two ways the create call on open can fail. A stopped server gives the internet
     * error, and its negative button closes the form. A restarted server rejects the old login,
     * and its positive button goes to LoginActivity.
     */
    @Test
    public void createFailureShowsItsDialogAndLeaves() {
        TestSupport.login("owner1", "pass1111");
        TestSupport.server.stop();
        HandoverCreateDefectForm form = open(queue(defect("LR", "WALL", "PAINT", "PEEL", "")));
        AlertDialog error = alert();
        assertEquals(form.getString(R.string.msg_internet_error), message(error));
        // The click only schedules the finish; idling the main looper lets it run before
        // isFinishing is checked.
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        // A fresh server knows no session: the login has expired.
        TestSupport.startServer();
        HandoverCreateDefectForm expired = open(queue());
        AlertDialog alert = alert();
        assertEquals(expired.getString(R.string.login_expire), message(alert));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertTrue(expired.isFinishing());
    }

    /**
     * Submit checks one rule at a time in a fixed order: title, surname, contact number, number
     * length, email format, passcode length, then terms. Fixing each field in turn makes the next
     * message surface.
     */
    @Test
    public void submitChecksEachFieldInOrderAndShowsOnlyTheOwnersAccessOptions() throws Exception {
        TestSupport.login("owner4", "pass4444");   // access options "1,3": no key card
        HandoverCreateDefectForm form = open(queue(defect("BATH", "FIX", "TAP", "DRIP", "")));
        idleUntil(() -> form.defectForm.formId > 0);
        assertEquals(0, form.findViewById(9520).getHeight());
        assertEquals(0, form.findViewById(9523).getHeight());
        assertTrue(form.findViewById(9519).getHeight() > 0);
        assertTrue(form.appointmentIcon.isSelected());

        // No title chosen: the tap does nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        submit(form);
        // With no title chosen, Submit opens no dialog, so the latest dialog is still the same
        // object as before the tap.
        assertSame(before, ShadowDialog.getLatestDialog());

        form.mrIcon.performClick();
        expect(form, "Please input Surname", form.surnameEdit);
        form.surnameEdit.setText("Ho");
        expect(form, "Please input Contact No.", form.mobileEdit);
        form.mobileEdit.setText("9456789");
        // Seven digits fail the check; the eight digits set next pass.
        expect(form, "Please input valid Contact No.", form.mobileEdit);
        form.mobileEdit.setText("94567890");
        form.emailEdit.setText("ho@");
        expect(form, "Please input valid email", form.emailEdit);
        // Clearing the email lets the email check pass, so an empty email is accepted while "ho@"
        // is not.
        form.emailEdit.setText("");
        form.doorPasscodeIcon.performClick();
        form.doorPasscodeEdit.setText("123");
        // Three digits are too few; the four set next pass.
        expect(form, "Please input a door passcode of 4 to 12 digits", form.doorPasscodeEdit);
        form.doorPasscodeEdit.setText("1234");
        // The terms message marks no field, so null skips the border check.
        expect(form, "Please accept the Terms and Conditions.", null);

        Spanned tnc = (Spanned) form.tncText.getText();
        // The terms link is a ClickableSpan inside tncText. Calling its onClick directly starts
        // PopupWebView with the English terms URL.
        tnc.getSpans(0, tnc.length(), ClickableSpan.class)[0].onClick(form.tncText);
        Intent popup = shadowOf(form).getNextStartedActivity();
        assertEquals(PopupWebView.class.getName(), popup.getComponent().getClassName());
        assertEquals(AppConfig.baseUrl + "/terms?lang=eng", popup.getStringExtra("url"));
        // Fetches that URL from the test server to confirm it serves an HTML page.
        HttpURLConnection terms = (HttpURLConnection) new URL(popup.getStringExtra("url")).openConnection();
        assertEquals(200, terms.getResponseCode());
        assertTrue(terms.getContentType().startsWith("text/html"));
    }

    /**
     * The server is stopped only after the form id arrives, so the failure hits the upload and not
     * the create call. Email and passcode are left empty.
     */
    @Test
    public void uploadFailureKeepsTheQueueAndTheForm() {
        TestSupport.login("owner1", "pass1111");
        HandoverCreateDefectForm form = open(queue(defect("LR", "WALL", "PAINT", "PEEL", "")));
        idleUntil(() -> form.defectForm.formId > 0);
        form.msIcon.performClick();
        form.surnameEdit.setText("Chan");
        form.mobileEdit.setText("91234567");
        form.tncCheckbox.performClick();
        TestSupport.server.stop();
        submit(form);
        AlertDialog error = alert();
        assertEquals(form.getString(R.string.msg_internet_error), message(error));
        assertEquals(1, pending());
        assertNull(form.createDefectTask);
        assertFalse(form.isFinishing());
    }

    /** Taps Submit and checks the message it shows and the field it marks red. */
    private static void expect(HandoverCreateDefectForm form, String text, TextView field) {
        submit(form);
        AlertDialog dialog = alert();
        assertEquals(text, message(dialog));
        if (field != null) {
            // getCreatedFromResId gives the drawable resource the background was inflated from, so
            // this checks for the red border itself, not just any background.
            assertEquals(R.drawable.red_edit_border, shadowOf(field.getBackground()).getCreatedFromResId());
        }
        // Dismissing and idling here lets the next expect() call find a new dialog rather than
        // this one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a showing message dialog (not a progress dialog), and returns it. */
    private static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so it is excluded explicitly; otherwise the upload's
        // progress dialog could be returned.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Taps Submit and runs pending main-looper work, so a validation dialog is already showing
     * when the caller looks for it.
     */
    private static void submit(HandoverCreateDefectForm form) {
        form.findViewById(9517).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A defect as DefectSubmitTask saves it. */
    private static HandoverDefectObject defect(String location, String type, String item, String desc, String image) {
        HandoverDefectObject d = new HandoverDefectObject();
        d.locationCode = location;
        d.categoryCode = type;
        d.itemCode = item;
        d.defectCode = desc;
        d.image = image;
        // Description and date are the same filler for every defect, so defects differ only in
        // their four codes and image.
        d.description = "Remarks on " + desc;
        d.date = "2024/05/02 10:30";
        return d;
    }

    private static String photo() {
        // A 40×30 solid red bitmap, PNG-encoded and then Base64 without line breaks, gives the
        // image string a defect stores.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Queues the defects on this device and returns the pending form the defect list offers. */
    private static HandoverDefectFormJson queue(HandoverDefectObject... defects) {
        DefectQueue queue = new DefectQueue(RuntimeEnvironment.getApplication(), 2);
        HandoverDefectFormJson pendingForm = new HandoverDefectFormJson();
        for (HandoverDefectObject d : defects) {
            queue.insert(d);
        }
        // The form is built from what findAll returns, so it carries the defects as the queue
        // stored them, not the objects passed in.
        for (HandoverDefectObject d : queue.findAll()) {
            pendingForm.defectList.add(new HandoverDefectJson(d));
        }
        queue.close();
        return pendingForm;
    }

    private static int pending() {
        DefectQueue queue = new DefectQueue(RuntimeEnvironment.getApplication(), 2);
        int count = queue.countPending();
        queue.close();
        return count;
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static HandoverCreateDefectForm open(HandoverDefectFormJson pendingForm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandoverCreateDefectForm.class);
        intent.putExtra("defectForm", pendingForm);
        return Robolectric.buildActivity(HandoverCreateDefectForm.class, intent).setup().get();
    }

}
