/*
 * Robolectric tests of the home screen's defect list, run against a local server that setUp starts
 * before each test. queueDefect writes defects into the device's DefectQueue, and the tests that
 * use it call it before login so the first load of the list includes them. list waits for the list
 * and shownList finds it; detail finds the defect page that a row click pushes in the section's
 * place. The tests read rows and pages with TestSupport.texts and compare them with the owner's
 * forms from the server. ViewUtils.currentLanguage is a static that setUp fixes to English, so the
 * asserted labels are the English ones.
 */
package com.syralio.takeEasy.handover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.handover.object.HandoverDefectFormJson;
import com.syralio.takeEasy.handover.object.HandoverDefectObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DefectFormComparator;
import unnamed.DefectQueue;
import unnamed.FragmentStackManager;
import unnamed.FragmentUtils;
import unnamed.ViewUtils;

import static com.syralio.takeEasy.TestSupport.idleUntil;
import static com.syralio.takeEasy.TestSupport.login;
import static com.syralio.takeEasy.TestSupport.message;
import static com.syralio.takeEasy.TestSupport.next;
import static com.syralio.takeEasy.TestSupport.nextDialog;
import static com.syralio.takeEasy.TestSupport.startServer;
import static com.syralio.takeEasy.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My defect report, the home screen's first section: the server's forms with the defects saved on
 * this device, the filter, a defect's detail, deleting, and the add and submit buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefectReportTest {

    @Before
    public void setUp() {
        startServer();
        // The expected strings below are English labels and statuses, so the language is set
        // before any screen is built.
        ViewUtils.currentLanguage = ViewUtils.Language.AppLangEn;
    }

    /** Saves a defect to the local queue as the create-defect screen's save does. */
    private static void queueDefect(String location, String type, String item, String defect, String remarks) {
        // The image is a solid blue 40×40 bitmap, so a later test can tell it has loaded by
        // sampling the centre pixel for strong blue and little red.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 90 and the colours survive the
        // round trip exactly.
        photo.compress(Bitmap.CompressFormat.PNG, 90, out);
        HandoverDefectObject d = new HandoverDefectObject();
        d.locationCode = location;
        d.categoryCode = type;
        d.itemCode = item;
        d.defectCode = defect;
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        d.image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        d.description = remarks;
        d.date = "2024/04/01 09:30";
        // The queue is opened with the same arguments that the delete test uses to read it back.
        // It is closed right after the insert.
        DefectQueue queue = new DefectQueue(RuntimeEnvironment.getApplication(), 2);
        queue.insert(d);
        queue.close();
    }

    /** The defect list that HandoverMain shows first, under the add button, once it has loaded. */
    static ViewGroup list(HandoverMain main) {
        // The wait ends only when the list is attached, has at least one row and no dialog is
        // showing, so callers never read a list that is still loading.
        idleUntil(() -> shownList(main) != null && shownList(main).getChildCount() > 0
                && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return shownList(main);
    }

    private static ViewGroup shownList(HandoverMain main) {
        // The add button (2102) anchors the lookup. When the section has been replaced, for
        // example by a defect's detail, the button is detached and the method returns null.
        View add = main.fragmentContainer.findViewById(2102);
        if (add == null || !add.isAttachedToWindow()) {
            return null;
        }
        ViewGroup content = (ViewGroup) add.getParent();
        // The list is the sibling whose RelativeLayout BELOW rule points at the add button. Every
        // sibling is cast to RelativeLayout.LayoutParams, so a sibling with other params would
        // throw.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (((RelativeLayout.LayoutParams) content.getChildAt(i).getLayoutParams()).getRule(RelativeLayout.BELOW) == 2102) {
                return (ViewGroup) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The defect detail shown in the section's place (its root view), or null. */
    private static View detail(HandoverMain main) {
        return main.fragmentContainer.findViewById(9501);
    }

    // Completed defects are hidden until their toggle is on; progress counts them all.
    @Test
    public void listsServerFormsWithPendingDefectsFirst() throws Exception {
        // One pending defect plus the server's three for owner2 gives the four defects counted
        // below.
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "Behind the fridge");
        HandoverMain main = login("owner2", "pass2222");

        // The pending group comes first under "Pending submission", then form 1 with its date and
        // "Submitted". The form's completed Bedroom row is absent because its toggle is off.
        assertEquals(Arrays.asList(
                "Pending submission", "Kitchen, Wall", "Status: Pending submission",
                "Defect Form 1", "2024/03/08 16:40  Submitted",
                "Bathroom, Fixtures", "Status: Outstanding",
                "Living room, Floor", "Status: Outstanding"), texts(list(main)));
        // "1 / 4" is one completed defect out of four, counting the hidden completed one and the
        // local pending one.
        assertEquals("1 / 4", ((TextView) main.findViewById(2002)).getText().toString());
        ProgressBar progress = main.findViewById(2003);
        assertEquals(4, progress.getMax());
        assertEquals(1, progress.getProgress());
        // The submit button (2103) shows while a defect is pending. The delete test shows it GONE
        // once the queue is empty.
        assertEquals(View.VISIBLE, main.findViewById(2103).getVisibility());
    }

    @Test
    public void filterNarrowsTheListAtOnce() {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "");
        HandoverMain main = login("owner2", "pass2222");
        ViewGroup list = list(main);
        TextView search = main.findViewById(3001);

        // Location or type, any case, in each language whatever the app's language.
        search.setText("BATH");
        assertEquals(Arrays.asList("Defect Form 1", "2024/03/08 16:40  Submitted", "Bathroom, Fixtures", "Status: Outstanding"), texts(list));
        search.setText("牆身");
        assertEquals(Arrays.asList("Pending submission", "Kitchen, Wall", "Status: Pending submission"), texts(list));
        // The list ends up with no children at all, not even form headings. This term matches only
        // a completed row, and completed rows are hidden.
        search.setText("卧室");
        assertEquals(0, list.getChildCount());

        // Completed is status 6; the toggles (3003 Outstanding, 3004 Completed) are independent.
        main.findViewById(3004).performClick();
        assertEquals(Arrays.asList("Defect Form 1", "2024/03/08 16:40  Submitted", "Bedroom, Door", "Status: Completed"), texts(list));
        search.setText("");
        // Turning Outstanding off also hides the pending-submission group. Only the completed row
        // is left.
        main.findViewById(3003).performClick();
        assertEquals(Arrays.asList("Defect Form 1", "2024/03/08 16:40  Submitted", "Bedroom, Door", "Status: Completed"), texts(list));
        main.findViewById(3004).performClick();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void comparatorPutsThePendingFormFirstThenNewestFirst() {
        // Form id 0 is the one the pending defects travel in, as the submit test shows with formId
        // 0.
        List<HandoverDefectFormJson> forms = new ArrayList<>();
        for (int id : new int[]{7, 2, 0, 9}) {
            HandoverDefectFormJson form = new HandoverDefectFormJson();
            form.formId = id;
            forms.add(form);
        }
        // Sorting 7, 2, 0, 9 yields 0, 9, 7, 2: id 0 first, then the others by descending id.
        forms.sort(new DefectFormComparator(null));
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = forms.get(i).formId;
        }
        // The message is the actual order, so a failure shows how the sort came out.
        assertTrue(Arrays.toString(ids), Arrays.equals(new int[]{0, 9, 7, 2}, ids));
    }

    @Test
    public void openingADefectShowsItsDetailAndBackReturns() throws Exception {
        // The device's media store, which the detail copies a saved photo into for loading.
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // A provider is registered under MediaStore.AUTHORITY before login, so the detail's photo
        // copy has a provider to resolve.
        Robolectric.buildContentProvider(CreateDefectTest.MediaStoreStandIn.class).create(media);
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "Behind the fridge");
        HandoverMain main = login("owner2", "pass2222");

        // Child 1 is the queued Kitchen row; child 0 is the pending group's heading.
        list(main).getChildAt(1).performClick();
        idleUntil(() -> detail(main) != null);
        // The empty third text is the date line. A pending defect belongs to no submitted form, so
        // it has no submission date.
        assertEquals(Arrays.asList("Delete", "Kitchen, Wall", "", "Status: Pending submission", "Location: Kitchen",
                "Category: Wall", "Item: Paint", "Defect: Stain", "Remarks: \nBehind the fridge"), texts(detail(main)));
        // The photo loads once the view is laid out, which takes the clock moving on.
        ImageView photo = detail(main).findViewById(9516);
        // Each poll moves the main looper's clock on by 100 ms until the photo is a bitmap whose
        // centre pixel is the blue written by queueDefect.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!(photo.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.blue(pixel) > 200 && Color.red(pixel) < 50;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        main.backButton.performClick();
        idleUntil(() -> detail(main) == null);
        // The settings button, hidden while the detail shows, is back once Back pops the detail.
        assertEquals(View.VISIBLE, main.settingButton.getVisibility());
        // A submitted defect shows its form's submission date.
        list(main).getChildAt(5).performClick();
        idleUntil(() -> detail(main) != null);
        // Only the first four texts are compared. The date is the form's submission date.
        assertEquals(Arrays.asList("Delete", "Bathroom, Fixtures", "2024/03/08 16:40", "Status: Outstanding"), texts(detail(main)).subList(0, 4));
    }

    @Test
    public void aDefectDetailTheSystemRestoresShowsTheSameDefect() throws Exception {
        // Nothing is queued here, so child 2 is the first defect row, after form 1's title and
        // date.
        HandoverMain main = login("owner2", "pass2222");
        list(main).getChildAt(2).performClick();
        idleUntil(() -> detail(main) != null);
        // After a rotation the system keeps the fragment's arguments in a parcel, makes it again
        // with its no-argument constructor and shows it in the new screen; the stand-in fragment
        // manager keeps no fragment across a rotation, so the test takes those steps.
        Fragment shown = ((FragmentStackManager) main.getSupportFragmentManager()).backStack.get(0).fragment;
        Parcel saved = Parcel.obtain();
        saved.writeBundle(shown.getArguments());
        // The read position has to go back to the start before readBundle, or it would read past
        // the data just written.
        saved.setDataPosition(0);
        // getConstructor needs a public no-argument constructor on the detail fragment; without
        // one this throws and the test fails.
        Fragment restored = shown.getClass().getConstructor().newInstance();
        // The class loader lets the bundle unparcel its values.
        restored.setArguments(saved.readBundle(getClass().getClassLoader()));
        HandoverMain again = Robolectric.buildActivity(HandoverMain.class).setup().get();
        // Waiting for the new screen's list means the section is loaded before the restored detail
        // is pushed on top of it.
        list(again);
        FragmentUtils.showFragment(again.getSupportFragmentManager(), restored, "defectDetail", again.fragmentContainer.getId(), true, true);
        idleUntil(() -> detail(again) != null);
        // The rebuilt page must show exactly the texts of the original, which proves the arguments
        // alone carry the defect.
        assertEquals(texts(detail(main)), texts(detail(again)));
    }

    @Test
    public void deletesASubmittedDefectOnTheServerAndAPendingOneLocally() {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "");
        HandoverMain main = login("owner2", "pass2222");

        // "Bathroom, Fixtures" is the second form's first row.
        main = delete(main, list(main).getChildAt(5));
        assertFalse(texts(list(main)).contains("Bathroom, Fixtures"));
        // The total drops from 4 to 3. The completed count of 1 is unchanged, since the Bathroom
        // defect was outstanding.
        assertEquals("1 / 3", ((TextView) main.findViewById(2002)).getText().toString());

        // On the fresh screen child 1 is the pending Kitchen row again.
        main = delete(main, list(main).getChildAt(1));
        assertFalse(texts(list(main)).contains("Kitchen, Wall"));
        // With the queue empty the submit button is GONE, and the queue itself reports no pending
        // defects.
        assertEquals(View.GONE, main.findViewById(2103).getVisibility());
        DefectQueue queue = new DefectQueue(RuntimeEnvironment.getApplication(), 2);
        assertEquals(0, queue.countPending());
        queue.close();
    }

    /** Opens the row's defect, deletes it and confirms; returns the home screen opened afresh. */
    private static HandoverMain delete(HandoverMain main, View row) {
        // Clicking a hidden row would pass a filtered-out defect, so the row must be visible.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        idleUntil(() -> detail(main) != null);
        // The latest dialog is captured first, so nextDialog waits for one opened after the delete
        // tap.
        Dialog before = ShadowDialog.getLatestDialog();
        // View 9500 is the detail's Delete button, the first text in its page.
        main.findViewById(9500).performClick();
        AlertDialog confirm = nextDialog(before);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // next returns the activity that main started; main must be finishing, so a delete reopens
        // the home screen.
        HandoverMain next = next(main);
        assertTrue(main.isFinishing());
        return next;
    }

    @Test
    public void addOpensCreateDefectAndSubmitOpensTheFormWithThePendingDefects() {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "");
        HandoverMain main = login("owner2", "pass2222");
        // The buttons act on the loaded list, so the test waits for it first.
        list(main);

        main.findViewById(2102).performClick();
        assertEquals(HandoverCreateDefect.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(2103).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(HandoverCreateDefectForm.class.getName(), form.getComponent().getClassName());
        // The pending defects travel as a parcelable under "defectForm", in a form with id 0.
        HandoverDefectFormJson pending = form.getParcelableExtra("defectForm");
        assertEquals(0, pending.formId);
        assertEquals(1, pending.defectList.size());
        // queueDefect stored "STAIN" as defectCode and an empty remark. The form's defect carries
        // the code in description, not the remark.
        assertEquals("STAIN", pending.defectList.get(0).description);
    }

    @Test
    public void withoutTheServerShowsTheNetworkErrorAndStillTheSavedDefects() {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "");
        HandoverMain main = login("owner2", "pass2222");
        list(main);
        // The list has loaded from the server already, so only the next request (the tap on view
        // 100) fails.
        TestSupport.server.stop();

        main.findViewById(100).performClick();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly. Otherwise the
        // wait could stop on a loading dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network error. Please check your connection and try again.", message(error));
        error.dismiss();
        // After the error the pending group from the local queue is still shown.
        assertEquals(Arrays.asList("Pending submission", "Kitchen, Wall", "Status: Pending submission"), texts(list(main)));
    }
}
