/*
 * Robolectric tests of handover reservation, run against a local server that freshServer restarts
 * for every test. The flow goes HandoverMain's button (view 101) to the slot picker
 * HandoverReservation, then HandoverReservationDetail, then HandoverReservationSuccessful, then
 * HandoverReservationReview. HandoverReservationPreview is opened directly with a booking extra.
 * The step helpers (openPicker, showDay, openDetail, addContact, submitFails) act as a user would,
 * and TestSupport.next hands over each started activity. Dialog checks capture the latest dialog
 * before an action, so nextDialog waits for a newer one. Within a test the server keeps bookings
 * across logins, which is how another owner sees a slot taken.
 */
package com.syralio.takeEasy.handover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.activity.LoginActivity;
import com.syralio.takeEasy.handover.object.HandoverReservationObject;
import com.syralio.takeEasy.widget.PopupWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.SlotSelection;

import static com.syralio.takeEasy.TestSupport.idleUntil;
import static com.syralio.takeEasy.TestSupport.login;
import static com.syralio.takeEasy.TestSupport.message;
import static com.syralio.takeEasy.TestSupport.next;
import static com.syralio.takeEasy.TestSupport.nextDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Handover reservation from the home screen's button: status, the slot picker, the detail form,
 * submit and success, the review and the preview, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReservationTest {

    @Before
    public void freshServer() {
        // A restarted server knows no sessions or bookings from earlier tests; the expired-login
        // test relies on this.
        TestSupport.startServer();
    }

    @Test
    public void statusOpensBookingFlowOrHandoverTime() {
        // owner2 is already handed over, so the button opens the review with the handover time.
        // owner1 has no booking and gets the slot picker.
        Activity review = next(tapReservation(login("owner2", "pass2222")));
        assertTrue(review instanceof HandoverReservationReview);
        assertTrue(texts(review).contains("Your flat was handed over on 05/03/2024 10:00-11:00."));

        assertTrue(next(tapReservation(login("owner1", "pass1111"))) instanceof HandoverReservation);
    }

    @Test
    public void unknownSessionShowsLoginExpiredAlert() {
        HandoverMain main = login("owner1", "pass1111");
        // A restarted server knows no session.
        TestSupport.startServer();
        tapReservation(main);
        // The alert arrives after the tap's request fails, so the wait is for a dialog newer than
        // the one current at that moment.
        AlertDialog alert = nextDialog(ShadowDialog.getLatestDialog());
        assertEquals("Your login has expired. Please log in again.", message(alert));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so the OK button's navigation runs before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickOneSlotAndNextOpensDetail() {
        HandoverReservation picker = openPicker(login("owner1", "pass1111"));
        // The first day shows five slots, and the cells come back in tree order.
        assertEquals(5, picker.dateGallery.getCount());
        List<TextView> cells = slots(picker);
        assertEquals(5, cells.size());
        assertEquals("09:30-10:30", cells.get(0).getText().toString());
        // The second cell is slot S2, 11:00-12:00, which the extras below must carry.
        cells.get(1).performClick();

        picker.nextButton.performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(HandoverReservationDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("S2", intent.getStringExtra("slotId"));
        assertEquals("11:00-12:00", intent.getStringExtra("reservationTime"));
        assertEquals(picker.dayGroups.get(0).dateLabel, intent.getStringExtra("reservationDate"));
        assertEquals(picker.dayGroups.get(0).dateCode, intent.getStringExtra("reservationDateCode"));
        // The default is the opposite of the expected value, so a missing extra fails the
        // assertion.
        assertEquals(picker.dayGroups.get(0).hasCarPark, intent.getBooleanExtra("hasCarPark", !picker.dayGroups.get(0).hasCarPark));
    }

    @Test
    public void onlyOneFreeSlotCanBePicked() {
        HandoverReservation picker = openPicker(login("owner1", "pass1111"));
        // Tapping Next with no slot picked raises an alert. nextDialog(null) accepts the first
        // dialog.
        picker.nextButton.performClick();
        assertEquals("Please select a time slot.", message(nextDialog(null)));

        List<TextView> cells = slots(picker);
        // S3 is disabled: tapping it selects nothing.
        cells.get(2).performClick();
        assertTrue(picker.selectedSlots.isEmpty());

        cells.get(0).performClick();
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second free slot while one is picked is refused with an alert, and S1 stays the only
        // choice.
        cells.get(3).performClick();
        assertEquals("You can select one time slot only.", message(nextDialog(before)));
        assertEquals(1, picker.selectedSlots.size());
        assertEquals("S1", picker.selectedSlots.get(0).code);

        // Tapping the picked slot again frees the choice for another one.
        cells.get(0).performClick();
        cells.get(3).performClick();
        assertEquals("S4", picker.selectedSlots.get(0).code);

        // Another date starts with nothing picked.
        showDay(picker, 1);
        assertTrue(picker.selectedSlots.isEmpty());
    }

    @Test
    public void detailFormOwnerTypesContactsAndRemarkLink() {
        HandoverReservation picker = openPicker(login("owner1", "pass1111"));
        // A day with car parks is chosen, so the form includes the vehicle licence field, 9314.
        HandoverReservationDetail detail = openDetail(picker, dayIndex(picker, true));
        assertNotNull(detail.findViewById(9314));
        // The date and time are joined by two spaces.
        assertTrue(texts(detail).contains(detail.reservationDate + "  09:30-10:30"));

        // The owner's name and tel fill in contact person 1 as they are typed.
        detail.ownersNameInput.setText("Chan Tai Man");
        detail.telInput.setText("91234567");
        assertEquals("Chan Tai Man", detail.nameInput.getText().toString());
        assertEquals("91234567", detail.tel1Input.getText().toString());

        // The company type enables the registered-name field and disables both owner fields.
        // Private reverses this.
        detail.companyRadio.performClick();
        assertTrue(detail.companyRegNameInput.isEnabled());
        assertFalse(detail.ownersNameInput.isEnabled());
        assertFalse(detail.telInput.isEnabled());
        detail.privateRadio.performClick();
        assertFalse(detail.companyRegNameInput.isEnabled());
        assertTrue(detail.ownersNameInput.isEnabled());

        addContact(detail, "Lee Siu Ming", "61234567");
        addContact(detail, "Wong Ka Yan", "51234567");
        assertTrue(texts(detail).contains("Lee Siu Ming"));
        assertTrue(texts(detail).contains("51234567"));
        View addButton = findText(detail.contactListLayout, "Add Contact Person");
        // With contacts 2 and 3 added, the Add button is disabled. The booking has fields only up
        // to contactName3.
        assertFalse(addButton.isEnabled());
        detail.scrollView.scrollTo(0, detail.contactListLayout.getTop());

        // The remark text (9383) holds clickable spans. The first one opens PopupWebView with a
        // URL ending in the handover notes file.
        Spanned remark = (Spanned) ((TextView) detail.findViewById(9383)).getText();
        ClickableSpan[] links = remark.getSpans(0, remark.length(), ClickableSpan.class);
        links[0].onClick(detail.findViewById(9383));
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(PopupWebView.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/files/handover_notes.html"));

        // On a day without car parks the form asks for no vehicle licence.
        detail.finish();
        assertNull(openDetail(picker, dayIndex(picker, false)).findViewById(9314));
    }

    @Test
    public void validationNamesTheFirstFailingFieldAndMarksIt() {
        HandoverReservationDetail detail = openDetail(openPicker(login("owner1", "pass1111")), 0);
        // An empty form fails first on the owner's name, and that field gets the red border.
        submitFails(detail, "Please input Owner's Name", detail.ownersNameInput);
        detail.ownersNameInput.setText("Chan Tai Man");
        // Four digits are not a valid tel number.
        detail.telInput.setText("9123");
        submitFails(detail, "Please input valid Tel No.", detail.telInput);
        // Once a field passes, its red border is cleared.
        assertFalse(isMarked(detail.ownersNameInput));
        detail.telInput.setText("91234567");

        detail.nameInput.setText("");
        submitFails(detail, "Please input Contact #1 Name", detail.nameInput);
        detail.nameInput.setText("Chan Tai Man");
        detail.tel1Input.setText("");
        // Contact 1's tel must be an 8-digit mobile for SMS. Both an empty value and 21234567 are
        // refused, while 91234567, 61234567 and 51234567 are accepted elsewhere in these tests.
        submitFails(detail, "Please input a valid 8-digit mobile number to receive SMS.", detail.tel1Input);
        detail.tel1Input.setText("21234567");
        submitFails(detail, "Please input a valid 8-digit mobile number to receive SMS.", detail.tel1Input);
        detail.tel1Input.setText("91234567");
        detail.tel2Input.setText("123");
        submitFails(detail, "Please input valid Contact #1 Tel No. 2", detail.tel2Input);
        detail.tel2Input.setText("");
        detail.tel3Input.setText("123");
        submitFails(detail, "Please input valid Contact #1 Tel No. 3", detail.tel3Input);
        // Tel 3 is now valid, but tel 2 is empty. Filling tel 3 makes tel 2 required, so the error
        // moves back to tel 2.
        detail.tel3Input.setText("23456789");
        submitFails(detail, "Please input valid Contact #1 Tel No. 2", detail.tel2Input);

        detail.companyRadio.performClick();
        // The tel 2 error from above still stands, yet the company name is reported. The company
        // name is therefore checked before contact 1's numbers.
        submitFails(detail, "Please input Company Registered Name", detail.companyRegNameInput);

        // The contact popup checks its person as the form checks contact 1, and stays open.
        detail.tel3Input.setText("");
        findText(detail.contactListLayout, "Add Contact Person").performClick();
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        // With a tel but no name, the popup names the person as Contact #2, keeps itself open and
        // adds nobody.
        detail.contactPopup.tel1Input.setText("61234567");
        detail.contactPopup.popupLayout.findViewById(okId(detail)).performClick();
        assertEquals("Please input Contact #2 Name", message(nextDialog(before)));
        assertTrue(isMarked(detail.contactPopup.nameInput));
        assertTrue(detail.contactPersons.isEmpty());
    }

    @Test
    public void submitStoresBookingShowsSuccessAndReview() {
        HandoverMain main = login("owner1", "pass1111");
        HandoverReservation picker = openPicker(main);
        // A car-park day is picked so the vehicle licence can be entered and later found in the
        // review.
        int day = dayIndex(picker, true);
        String dateLabel = picker.dayGroups.get(day).dateLabel;
        HandoverReservationDetail detail = openDetail(picker, day);
        detail.ownersNameInput.setText("Chan Tai Man");
        detail.telInput.setText("91234567");
        detail.vehicleLicenceInput.setText("AB1234");
        addContact(detail, "Lee Siu Ming", "61234567");
        detail.submitButton.performClick();

        // A successful submit opens the success screen and finishes the detail.
        HandoverReservationSuccessful success = next(detail);
        assertTrue(detail.isFinishing());
        String text = texts(success);
        assertTrue(text.contains("Your handover appointment on " + dateLabel + " 09:30-10:30 is booked."));
        // The reference joins "HO", the day's dateCode and "0001", the first booking in this
        // server's run.
        assertTrue(text.contains("Reference no.: HO" + picker.dayGroups.get(day).dateCode + "0001"));

        success.myBookingButton.performClick();
        HandoverReservationReview review = next(success);
        // The review loads the booking asynchronously, so the test waits for currentReservation
        // before reading texts.
        idleUntil(() -> review.currentReservation != null);
        String shown = texts(review);
        for (String value : new String[]{dateLabel + "  09:30-10:30", "Individual", "Chan Tai Man", "91234567", "AB1234", "Lee Siu Ming", "61234567"}) {
            assertTrue(value, shown.contains(value));
        }

        // A success screen built without extras still returns home: CLEAR_TOP on HandoverMain, and
        // the screen finishes.
        HandoverReservationSuccessful again = Robolectric.buildActivity(HandoverReservationSuccessful.class).setup().get();
        again.homeButton.performClick();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HandoverMain.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(again.isFinishing());

        // Back home, the button now opens the review of the booking.
        HandoverReservationReview booked = next(tapReservation(main));
        assertTrue(texts(booked).contains("AB1234"));

        // The slot is taken for every other owner.
        HandoverReservation other = openPicker(login("owner4", "pass4444"));
        showDay(other, day);
        // The slot owner1 booked has no click listener for owner4, while the next slot still has
        // one.
        assertFalse(slots(other).get(0).hasOnClickListeners());
        assertTrue(slots(other).get(1).hasOnClickListeners());
    }

    @Test
    public void resubmitAfterARefusalSendsOnlyTheContactsLeft() throws Exception {
        HandoverReservationDetail detail = openDetail(openPicker(login("owner1", "pass1111")), 0);
        detail.ownersNameInput.setText("Chan Tai Man");
        detail.telInput.setText("91234567");
        addContact(detail, "Lee Siu Ming", "61234567");
        addContact(detail, "Wong Ka Yan", "51234567");
        // The server's first owner record, whose fields are set and read by reflection, is the one
        // this booking is stored on.
        Object owner = TestSupport.serverOwner(0);
        // While the owner is marked as handed over, the server refuses the submit, and the detail
        // shows that alert.
        TestSupport.field(owner, "isHandover").set(owner, true);
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        detail.submitButton.performClick();
        assertEquals("The flat has already been handed over.", message(nextDialog(before)));

        // The second contact is deleted and the form sent again.
        TestSupport.field(owner, "isHandover").set(owner, false);
        ((ViewGroup) detail.contactListLayout.findViewById(9368)).getChildAt(0).performClick();
        detail.submitButton.performClick();
        next(detail);
        Object booking = TestSupport.field(owner, "booking").get(owner);
        // The first added contact is stored as contact 2. The deleted one leaves contact 3's name
        // and number empty, not keeping the old values.
        assertEquals("Lee Siu Ming", TestSupport.field(booking, "contactName2").get(booking));
        assertEquals("", TestSupport.field(booking, "contactName3").get(booking));
        assertEquals("", TestSupport.field(booking, "contactNum3_1").get(booking));
    }

    @Test
    public void previewShowsBookingFromItsExtra() {
        TestSupport.login("owner1", "pass1111");
        HandoverReservationObject booking = new HandoverReservationObject();
        // With the company type the preview shows the company name instead of the owner's name
        // fields, as the assertion on "Owner's Name" checks.
        booking.bookingType = HandoverReservationObject.TYPE_COMPANY;
        booking.companyName = "Syralio Holdings Ltd";
        booking.bookDate = "12/03/2030 (Tue)";
        booking.timeSlot = "11:00-12:00";
        booking.carRegNo = "XY987";
        booking.contactName1 = "Lee Siu Ming";
        booking.contactNum1Part1 = "61234567";
        booking.contactName2 = "Wong Ka Yan";
        booking.contactNum2Part1 = "51234567";
        HandoverReservationPreview preview = openPreview(booking);
        String shown = texts(preview);
        for (String value : new String[]{"12/03/2030 (Tue)  11:00-12:00", "Company", "Syralio Holdings Ltd", "XY987", "Lee Siu Ming", "61234567", "Wong Ka Yan", "51234567"}) {
            assertTrue(value, shown.contains(value));
        }
        assertFalse(shown.contains("Owner's Name"));
        // The preview has no EditText at all, only text views.
        assertEquals(0, editTexts(preview.getWindow().getDecorView()));
    }

    @Test
    public void previewContactFollowsTheRowsAboveWhenTheContactBeforeIsMissing() {
        TestSupport.login("owner1", "pass1111");
        HandoverReservationObject booking = new HandoverReservationObject();
        booking.bookingType = HandoverReservationObject.TYPE_COMPANY;
        // Only contact 2 is set, so the row above it, contact 1, is empty.
        booking.carRegNo = "XY987";
        booking.contactName2 = "Wong Ka Yan";
        HandoverReservationPreview preview = openPreview(booking);
        // Position is checked instead of visibility: 7744 must start at or below 7715's bottom, so
        // it does not ride up over the rows above.
        assertTrue(preview.findViewById(7744).getTop() >= preview.findViewById(7715).getBottom());

        // The same object is reused with contact 2 emptied and contact 3 set, and a new preview is
        // built from it.
        booking.contactName1 = "Lee Siu Ming";
        booking.contactName2 = "";
        booking.contactName3 = "Chan Tai Man";
        preview = openPreview(booking);
        assertTrue(preview.findViewById(7745).getTop() >= preview.findViewById(7743).getBottom());
    }

    // ---- steps as a user takes them ----

    /** Opens the preview of the booking, laid out. */
    private static HandoverReservationPreview openPreview(HandoverReservationObject booking) {
        // The booking travels as the "handoverReservation" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandoverReservationPreview.class).putExtra("handoverReservation", booking);
        HandoverReservationPreview preview = Robolectric.buildActivity(HandoverReservationPreview.class, intent).setup().get();
        // Idling the main looper runs layout and posted work, so view positions are final.
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    private static HandoverMain tapReservation(HandoverMain main) {
        main.findViewById(101).performClick();
        return main;
    }

    private static HandoverReservation openPicker(HandoverMain main) {
        HandoverReservation picker = next(tapReservation(main));
        // The picker loads its days from the server, so the helper waits for both the day groups
        // and the slot views.
        idleUntil(() -> picker.dayGroups != null && picker.slotLayout.getChildCount() > 0);
        return picker;
    }

    private static void showDay(HandoverReservation picker, int index) {
        picker.dateGallery.setSelection(index);
        // The gallery's selection reaches the picker through a callback, so the helper waits until
        // selectedIndex follows.
        idleUntil(() -> picker.selectedIndex == index);
    }

    /**
     * Returns the first day whose car-park flag matches. The test fails with "no such day" if the
     * server has none.
     */
    private static int dayIndex(HandoverReservation picker, boolean hasCarPark) {
        for (int i = 0; i < picker.dayGroups.size(); i++) {
            if (picker.dayGroups.get(i).hasCarPark == hasCarPark) {
                return i;
            }
        }
        throw new AssertionError("no such day");
    }

    /** Shows the day, picks its first slot and taps Next. */
    private static HandoverReservationDetail openDetail(HandoverReservation picker, int day) {
        showDay(picker, day);
        // The first slot is free on the days these tests use. A disabled first slot would select
        // nothing, and Next would raise an alert.
        slots(picker).get(0).performClick();
        picker.nextButton.performClick();
        return next(picker);
    }

    private static void addContact(HandoverReservationDetail detail, String name, String tel) {
        findText(detail.contactListLayout, "Add Contact Person").performClick();
        detail.contactPopup.nameInput.setText(name);
        detail.contactPopup.tel1Input.setText(tel);
        detail.contactPopup.popupLayout.findViewById(okId(detail)).performClick();
        // A successful OK closes the popup and clears the field to null.
        assertNull(detail.contactPopup);
    }

    /**
     * The popup's OK button is found by its text and then by its id.
     */
    private static int okId(HandoverReservationDetail detail) {
        return findText(detail.contactPopup.popupLayout, "OK").getId();
    }

    private static void submitFails(HandoverReservationDetail detail, String expected, EditText marked) {
        // The dialog is captured before Submit, so nextDialog returns the validation alert and not
        // an older one.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        detail.submitButton.performClick();
        AlertDialog dialog = nextDialog(before);
        assertEquals(expected, message(dialog));
        assertTrue(expected, isMarked(marked));
        // Dismissing the alert lets the next submitFails see a fresh dialog.
        dialog.dismiss();
    }

    private static boolean isMarked(TextView input) {
        // A field is marked when its background was created from the red_edit_border drawable.
        return shadowOf(input.getBackground()).getCreatedFromResId() == R.drawable.red_edit_border;
    }

    // ---- reading the screen ----

    private static List<TextView> slots(HandoverReservation picker) {
        List<TextView> cells = new ArrayList<>();
        collect(picker.slotLayout, cells);
        return cells;
    }

    private static void collect(View view, List<TextView> cells) {
        // A slot is a TextView tagged with a SlotSelection. Its children are not searched, and
        // cells are listed in tree order.
        if (view instanceof TextView && view.getTag() instanceof SlotSelection) {
            cells.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    private static String texts(Activity activity) {
        StringBuilder all = new StringBuilder();
        texts(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void texts(View view, StringBuilder all) {
        // Every TextView's text is followed by a newline, and Buttons are included since they are
        // TextViews. Tests search the joined string with contains.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    private static int editTexts(View view) {
        // The root view counts too, so an EditText passed in directly returns 1.
        int count = view instanceof EditText ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += editTexts(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private static View findText(View view, String text) {
        // The search is depth-first and returns the first exact match, or null. Callers that click
        // the result fail if the text is absent.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
