/*
 * Drives the defect creation screen end to end after a real login. Before each test, logIn resets
 * the static app context and lookup database, registers MediaStoreStandIn under the media store
 * authority, logs in, and waits until the lookup import's progress dialog has finished. Tests
 * reach the screen through open() and move through it with closePlan, pick, panelNames and
 * chooseAll. They then read the results from the local DefectQueue, the JobScheduler and the
 * NotificationManager. NATIVE graphics mode gives bitmaps real pixels, which the photo test reads.
 */
package com.syralio.takeEasy.handover;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.handover.object.HandoverDefectObject;
import com.syralio.takeEasy.util.TextureCamera2Activity;
import com.syralio.takeEasy.util.submitDefectJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DatabaseHelper;
import unnamed.DefectItemClickListener;
import unnamed.DefectLookupOpenHelper;
import unnamed.DefectQueue;
import unnamed.FloorPlanClickListener;
import unnamed.HandoverDefectPanel;
import unnamed.ViewUtils;

import static com.syralio.takeEasy.TestSupport.field;
import static com.syralio.takeEasy.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a defect after a real login, on the screen the defect list's add button opens: the
 * lookup sync, the pickers, the floor-plan pin, the photo, and saving to the local queue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateDefectTest {
    /**
     * Set in logIn for each test.
     */
    private Application app;
    private HandoverMain main;
    /**
     * Captured when the test instance is created, so englishAgain can restore the default locale
     * the pickers test changes.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // The device's media store, which the screen copies each photo into.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The app keeps its first context and lookup database; each test has a fresh application.
        ViewUtils.appContext = null;
        // Cleared along with appContext, so the lookup database is opened against this test's
        // application.
        DefectLookupOpenHelper.database = null;
        TestSupport.startServer();
        // The home screen this login opens. open() taps its add button.
        main = TestSupport.login("owner1", "pass1111");
        // The defect list syncs the lookup first, under its progress dialog.
        idleUntil(() -> imported(0) != null);
    }

    @After
    public void englishAgain() {
        // Resets the static language that pickersListTheChosenParentsChildrenInTheAppLanguage
        // switches to Traditional Chinese.
        ViewUtils.currentLanguage = ViewUtils.Language.AppLangEn;
        Locale.setDefault(locale);
    }

    // ---- 1. lookup sync ----

    @Test
    public void lookupIsStoredOnceAndSyncedAgainForANewVersion() throws Exception {
        // After the first sync, version 1 is stored under term_ho_ver.
        assertEquals(1, app.getSharedPreferences("pref", 0).getInt("term_ho_ver", 0));
        DatabaseHelper db = new DatabaseHelper(app, ViewUtils.getTermHoVersion(app));
        // The server's lookup holds 19 items in all.
        assertEquals(19, db.count());
        db.close();

        // Same version, items stored: the screen's sync imports nothing, the pickers read them.
        int shown = ShadowDialog.getShownDialogs().size();
        HandoverCreateDefect screen = open();
        // The count of shown dialogs has not grown, so opening the screen started no import.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The floor plan opens over the screen, and it must be closed before the pickers can be
        // tapped.
        closePlan(screen);
        screen.categoryImage.performClick();
        assertEquals(Arrays.asList("Wall", "Floor", "Door", "Fixtures"), panelNames(screen));

        // A new version on the server, one location fewer, is imported when the screen opens.
        Object reference = field(TestSupport.server, "ref").get(TestSupport.server);
        ((List<?>) field(reference, "defectItems").get(reference)).remove(0);
        // Raising the version after removing one location is what makes the next open import
        // again.
        field(reference, "defectItemsVersion").setInt(reference, 2);
        open();
        // Only dialogs shown after the earlier count are searched, so the import from logIn cannot
        // be mistaken for this one.
        assertNotNull(imported(shown));
        assertEquals(2, app.getSharedPreferences("pref", 0).getInt("term_ho_ver", 0));
        db = new DatabaseHelper(app, ViewUtils.getTermHoVersion(app));
        // 19 items minus the removed location leaves 18.
        assertEquals(18, db.count());
        db.close();
    }

    @Test
    public void unknownSessionShowsLoginExpired() {
        // A new server does not know the session from logIn.
        TestSupport.startServer();
        main.findViewById(2102).performClick();
        // The create screen opens first; its lookup request then comes back with login_expire.
        TestSupport.next(main);
        assertEquals(app.getString(R.string.login_expire), TestSupport.message(TestSupport.nextDialog(null)));
    }

    // ---- 2. pickers ----

    @Test
    public void pickersListTheChosenParentsChildrenInTheAppLanguage() throws Exception {
        ViewUtils.currentLanguage = ViewUtils.Language.AppLangZht;
        // Applied before open() so the screen builds its labels in Traditional Chinese.
        ViewUtils.applyLocale(app);
        HandoverCreateDefect screen = open();
        closePlan(screen);

        screen.locationImage.performClick();
        // The location picker lists every location; each later picker lists only the children of
        // the row chosen before it.
        assertEquals(Arrays.asList("客廳", "廚房", "睡房", "浴室"), panelNames(screen));
        pick(screen, "廚房");
        screen.categoryImage.performClick();
        pick(screen, "地台");
        screen.itemImage.performClick();
        // One item under the chosen category.
        assertEquals(Arrays.asList("地磚"), panelNames(screen));
        pick(screen, "地磚");
        screen.defectImage.performClick();
        // Two defect types under that item.
        assertEquals(Arrays.asList("破裂", "崩角"), panelNames(screen));
        pick(screen, "崩角");

        assertEquals("廚房", screen.locationValue.getText().toString());
        assertEquals("地台", screen.categoryValue.getText().toString());
        assertEquals("地磚", screen.itemValue.getText().toString());
        assertEquals("崩角", screen.defectValue.getText().toString());
        // The chosen defect keeps its lookup code alongside the shown name.
        assertEquals("CHIP", screen.selectedDefect.code);
    }

    @Test
    public void saveAsksForTheFirstMissingChoiceAndANewParentClearsItsChildren() {
        HandoverCreateDefect screen = open();
        closePlan(screen);
        // An empty parent stops a child picker from opening: the item picker asks for the
        // category.
        assertEquals("Please select Category", tapForMessage(screen.itemImage));
        assertEquals("Please select Item", tapForMessage(screen.defectImage));

        // Save checks the choices in order: location, category, item, defect. It names the first
        // one still missing.
        assertEquals("Please select Location", tapForMessage(screen.saveButton));
        screen.locationImage.performClick();
        pick(screen, "Bedroom");
        assertEquals("Please select Category", tapForMessage(screen.saveButton));
        screen.categoryImage.performClick();
        pick(screen, "Wall");
        assertEquals("Please select Item", tapForMessage(screen.saveButton));
        screen.itemImage.performClick();
        pick(screen, "Paint");
        assertEquals("Please select Defect", tapForMessage(screen.saveButton));
        screen.defectImage.performClick();
        pick(screen, "Stain");

        // Another category drops the item and defect and lists its own items.
        screen.categoryImage.performClick();
        pick(screen, "Door");
        // Choosing another category resets both the item and the defect to the please_select text.
        assertEquals(app.getString(R.string.please_select), screen.itemValue.getText().toString());
        assertEquals(app.getString(R.string.please_select), screen.defectValue.getText().toString());
        assertEquals("Please select Item", tapForMessage(screen.saveButton));
        // The defect picker now asks for the item again, because its parent was cleared.
        assertEquals("Please select Item", tapForMessage(screen.defectImage));
        screen.itemImage.performClick();
        // Door has only one item.
        assertEquals(Arrays.asList("Hinge"), panelNames(screen));
    }

    // ---- 3. floor plan ----

    @Test
    public void floorPlanPinAndNextSetTheLocation() throws Exception {
        HandoverCreateDefect screen = open();
        // Waits for the plan image and its first floor's two pins, letting the clock run so
        // loading can finish.
        passUntil(() -> screen.floorPlanView.ready && screen.floorPlanView.drawPinList.size() == 2);
        // The overlay's first two floor tabs, looked up by their ids.
        TextView first = screen.planOverlay.findViewById(10000);
        TextView rooms = screen.planOverlay.findViewById(10001);
        assertEquals("Main", first.getText().toString());
        assertEquals("Rooms", rooms.getText().toString());
        assertEquals("LR", screen.floorPlanView.drawPinList.get(0).label);

        rooms.performClick();
        // The tapped tab gets the 0xFFEEBAAD background; the other tab goes back to white.
        assertEquals(0xFFEEBAAD, ((ColorDrawable) rooms.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) first.getBackground()).getColor());
        // Switching floors replaces the pins; the Rooms floor starts with BR1.
        passUntil(() -> screen.floorPlanView.drawPinList.size() == 2 && "BR1".equals(screen.floorPlanView.drawPinList.get(0).label));
        // The pin's position is given in image coordinates and converted to view coordinates, so
        // the tap lands on it whatever the plan's scale.
        tap(screen.floorPlanView, screen.floorPlanView.sourceToViewCoord(new PointF(430, 280)));
        idleUntil(() -> "Bathroom".equals(screen.pinNameText.getText().toString()));
        // The tapped pin is marked selected, and its name is shown in pinNameText.
        assertTrue(screen.selectedPin.selected);

        // The Next button is found by its text inside the overlay.
        textView(screen.planOverlay, app.getString(R.string.next)).performClick();
        assertEquals("BATH", screen.selectedLocation.code);
        assertEquals("Bathroom", screen.locationValue.getText().toString());
        // Next both applies the pin's location and removes the overlay.
        assertNull(screen.planOverlay.getParent());

        // The square at the end of the location row opens the plan again on the chosen pin's floor.
        for (int i = 0; i < screen.scrollContent.getChildCount(); i++) {
            // Only the square at the end of the location row carries a FloorPlanClickListener.
            if (shadowOf(screen.scrollContent.getChildAt(i)).getOnClickListener() instanceof FloorPlanClickListener) {
                screen.scrollContent.getChildAt(i).performClick();
            }
        }
        // The overlay is added back to the root layout.
        assertEquals(screen.rootLayout, screen.planOverlay.getParent());
        passUntil(() -> screen.floorPlanView.ready && screen.floorPlanView.drawPinList.size() == 2);
        // The plan reopens on the Rooms floor, where the chosen pin is, with that pin selected.
        assertEquals(0xFFEEBAAD, ((ColorDrawable) screen.planOverlay.findViewById(10001).getBackground()).getColor());
        assertTrue(screen.floorPlanView.drawPinList.get(1).selected);
    }

    // ---- 4. photo ----

    @Test
    public void photoFromCameraAndFromGalleryShowsOnTheButton() throws Exception {
        HandoverCreateDefect screen = open();
        closePlan(screen);
        // The photo button's first drawable, kept so the waits below can tell when a photo
        // replaces it.
        Object upload = screen.photoButton.getDrawable();
        screen.photoButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Request code 100, asking for camera and storage together.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Robolectric does not call back after a permission request, so the grant result (0 for
        // each) is delivered by hand.
        screen.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {0, 0});

        // Camera: the camera screen gets a FileProvider uri and writes the marked photo there.
        chooser().clickOnItem(0);
        // Request code 1 is the camera; 2 is the gallery.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        assertEquals(TextureCamera2Activity.class.getName(), camera.intent.getComponent().getClassName());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content uri from the app's FileProvider, not a file path.
        assertTrue(output.toString(), output.toString().startsWith("content://com.syralio.takeEasy.fileProvider/takeEasy/defect_img_"));
        TextureCamera2Activity shot = Robolectric.buildActivity(TextureCamera2Activity.class, camera.intent).setup().get();
        // Robolectric's TextureView never gets a surface, so no camera opens and no frame arrives:
        // the captured photo is put behind the drawing layer as the image listener puts it.
        shot.drawView.setBackground(new BitmapDrawable(shot.getResources(), solid(Color.BLUE, 300, 400)));
        shot.drawView.setVisibility(View.VISIBLE);
        shot.confirmBtn.setVisibility(View.VISIBLE);
        // The edit button puts the drawing view in drawing mode before the drag.
        shot.editBtn.performClick();
        // A horizontal stroke from (10, 10) to (60, 10).
        drag(shot.drawView, 10, 10, 60, 10);
        shot.confirmBtn.performClick();
        idleUntil(shot::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(shot).getResultCode());
        Bitmap written = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(output));
        // The written image takes the drawing view's width, not the 300 × 400 bitmap's.
        assertEquals(shot.drawView.getWidth(), written.getWidth());
        // x = 35 is halfway along the stroke (10 to 60), so that pixel is the drawn red.
        assertEquals(Color.RED, written.getPixel(35, 10));
        // y = 100 is well away from the stroke, so that pixel shows the blue photo underneath.
        assertEquals(Color.BLUE, written.getPixel(35, 100));

        // Hands the camera's result to the create screen's onActivityResult.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        passUntil(() -> screen.photoButton.getDrawable() != upload && screen.photoButton.getDrawable() != null);
        assertEquals(output, screen.photoUri);
        // The mask keeps the top four bits of each channel, so small shifts from encoding or
        // scaling still match. For example, blue 0xFF0000FF becomes 0xF00000F0.
        assertEquals(Color.BLUE & 0xF0F0F0F0, shown(screen) & 0xF0F0F0F0);

        // Gallery: the picked image's content uri.
        Object fromCamera = screen.photoButton.getDrawable();
        screen.photoButton.performClick();
        // Item 1 is Choose from Library.
        chooser().clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2, gallery.requestCode);
        // The gallery is started through a chooser that wraps a GET_CONTENT request for any image
        // type.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // insertImage goes through MediaStoreStandIn, which stores the bitmap in a cache file and
        // hands back its content uri.
        Uri picked = Uri.parse(MediaStore.Images.Media.insertImage(app.getContentResolver(), solid(Color.GREEN, 200, 300), "picked", null));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        passUntil(() -> screen.photoButton.getDrawable() != fromCamera && screen.photoButton.getDrawable() != null);
        assertEquals(picked, screen.photoUri);
        assertEquals(Color.GREEN & 0xF0F0F0F0, shown(screen) & 0xF0F0F0F0);

        // A camera closed without a photo deletes its file and keeps the photo.
        screen.photoButton.performClick();
        chooser().clickOnItem(0);
        camera = shadowOf(screen).getNextStartedActivityForResult();
        shot = Robolectric.buildActivity(TextureCamera2Activity.class, camera.intent).setup().get();
        Uri unused = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shot.closeBtn.performClick();
        assertTrue(shot.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shot).getResultCode());
        // Closing the camera has already removed its file, so the delete finds nothing and returns
        // 0.
        assertEquals(0, app.getContentResolver().delete(unused, null, null));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera keeps the gallery photo.
        assertEquals(picked, screen.photoUri);

        // The photo goes into the queue with the defect; the success screen opens after it is stored.
        chooseAll(screen);
        // Clears the camera and gallery intents, so next() finds the success screen.
        shadowOf(screen).clearNextStartedActivities();
        screen.saveButton.performClick();
        TestSupport.next(screen);
        // The queue that save writes into, read back directly.
        DefectQueue queue = new DefectQueue(app, 2);
        // The photo is stored in the queue as Base64 text.
        byte[] image = android.util.Base64.decode(queue.findAll().get(0).image, 0);
        queue.close();
        Bitmap stored = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(Color.GREEN & 0xF0F0F0F0, stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2) & 0xF0F0F0F0);
    }

    @Test
    public void deniedCameraOffersTheAppSettings() {
        HandoverCreateDefect screen = open();
        closePlan(screen);
        screen.photoButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED for both permissions.
        screen.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {-1, -1});
        AlertDialog denied = TestSupport.nextDialog(null);
        assertEquals(app.getString(R.string.without_camera_permission), TestSupport.message(denied));
        // Clears earlier intents, so the settings intent is the next one.
        shadowOf(screen).clearNextStartedActivities();
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings screen is started after the click's posted work, so the test waits for it.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own details page.
        assertEquals("package:com.syralio.takeEasy", settings.getDataString());
    }

    // ---- 5. save ----

    @Test
    public void saveQueuesTheDefectSchedulesTheReminderAndCreateAnotherKeepsTheChoices() throws Exception {
        HandoverCreateDefect screen = open();
        closePlan(screen);
        chooseAll(screen);
        screen.descriptionEdit.setText("Crack by the window");
        screen.saveButton.performClick();
        // Save opens the success screen and finishes the create screen.
        HandoverSubmitDefectSuccessful success = TestSupport.next(screen);
        assertTrue(screen.isFinishing());

        DefectQueue queue = new DefectQueue(app, 2);
        List<HandoverDefectObject> queued = queue.findAll();
        queue.close();
        assertEquals(1, queued.size());
        HandoverDefectObject defect = queued.get(0);
        // No photo was taken here, so the queued image is the empty string. The date matches the
        // one shown on the screen.
        assertEquals(Arrays.asList("LR", "FLOOR", "TILE", "CRACK", "", "Crack by the window", screen.dateText.getText().toString()),
                Arrays.asList(defect.locationCode, defect.categoryCode, defect.itemCode, defect.defectCode, defect.image, defect.description, defect.date));

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Saving schedules the reminder under job id 1102.
        JobInfo job = scheduler.getPendingJob(1102);
        assertEquals(submitDefectJobService.class.getName(), job.getService().getClassName());
        // 60 × 60 × 1000 = 3,600,000 ms, so the reminder runs an hour after the save at the
        // earliest.
        assertEquals(60 * 60 * 1000L, job.getMinLatencyMillis());
        // Persisted, so the job survives a device reboot.
        assertTrue(job.isPersisted());

        // The reminder job prompts while the defect waits.
        runReminder();
        idleUntil(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        // The reminder notification uses the same id, 1102.
        Notification prompt = shadowOf(notifications()).getNotification(1102);
        assertEquals(app.getString(R.string.local_push_msg), prompt.extras.getString(Notification.EXTRA_TEXT));
        // Each prompt adds one to prompt_count.
        assertEquals(1, app.getSharedPreferences("pref", 0).getInt("prompt_count", 0));

        // Create another: the location, category and item come back; the defect is asked again.
        success.createAnotherButton.performClick();
        HandoverCreateDefect another = TestSupport.next(success);
        // Waits until the new screen's pickers are bound and its floor data has loaded.
        idleUntil(() -> shadowOf(another.locationImage).getOnClickListener() != null && another.floorData != null);
        assertEquals(Arrays.asList("Living room", "Floor", "Floor tile", app.getString(R.string.please_select)),
                Arrays.asList(another.locationValue.getText().toString(), another.categoryValue.getText().toString(),
                        another.itemValue.getText().toString(), another.defectValue.getText().toString()));
        // With the location carried over, the floor plan is not opened this time.
        assertNull(another.planOverlay.getParent());
        // The carried location also selects its pin.
        assertEquals("LR", another.selectedPin.label);
        another.defectImage.performClick();
        // The defect picker lists the defects under the carried item.
        assertEquals(Arrays.asList("Cracked", "Chipped"), panelNames(another));
    }

    @Test
    public void reminderPromptsOnlyWhileDefectsWaitAndAtMostThreeTimes() throws Exception {
        runReminder();
        // With an empty queue, the reminder still leaves a pending job.
        idleUntil(() -> ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1102) != null);
        // Lets the reminder's background work finish before checking that nothing was posted.
        drainTasks();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        // No prompt means prompt_count stays 0.
        assertEquals(0, app.getSharedPreferences("pref", 0).getInt("prompt_count", 0));

        DefectQueue queue = new DefectQueue(app, 2);
        // One queued defect makes the queue non-empty for the second run.
        queue.insert(new HandoverDefectObject());
        queue.close();
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        // Three prompts have already been made.
        app.getSharedPreferences("pref", 0).edit().putInt("prompt_count", 3).commit();
        runReminder();
        // At three prompts the reminder resets the count to 0 instead of prompting.
        idleUntil(() -> app.getSharedPreferences("pref", 0).getInt("prompt_count", -1) == 0);
        drainTasks();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        // It also leaves no job behind, so the reminders stop.
        assertNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1102));
    }

    // ---- helpers ----

    /**
     * Taps the defect list's add button and waits until the pickers are bound to the lookup data
     * and the floor plan has opened over the screen.
     */
    private HandoverCreateDefect open() {
        // The add button may be rebuilt while the list loads, so the test waits until it is
        // attached before tapping it.
        idleUntil(() -> main.findViewById(2102) != null && main.findViewById(2102).isAttachedToWindow());
        main.findViewById(2102).performClick();
        HandoverCreateDefect screen = TestSupport.next(main);
        // The screen is ready once the location picker has a listener and the floor plan overlay
        // sits in the root layout.
        idleUntil(() -> shadowOf(screen.locationImage).getOnClickListener() != null
                && screen.planOverlay != null && screen.planOverlay.getParent() == screen.rootLayout);
        return screen;
    }

    /** The floor plan's Back. */
    private static void closePlan(HandoverCreateDefect screen) {
        // The plan's Back is a Button inside the overlay's second child.
        find((ViewGroup) screen.planOverlay.getChildAt(1), Button.class).performClick();
        assertNull(screen.planOverlay.getParent());
    }

    /** The lookup import's progress dialog from the given index on, once it is done and gone. */
    private static ProgressDialog imported(int from) {
        // Scans from the given index, so dialogs shown earlier are ignored.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = from; i < shown.size(); i++) {
            // An import counts as done when it reached 100 and its dialog is no longer showing.
            if (shown.get(i) instanceof ProgressDialog && ((ProgressDialog) shown.get(i)).getProgress() == 100 && !shown.get(i).isShowing()) {
                return (ProgressDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Like idleUntil, with the clock moving on: animations and Picasso's batches wait for it. */
    private static void passUntil(java.util.function.BooleanSupplier condition) {
        idleUntil(() -> {
            // Each poll moves the main looper's clock 100 ms ahead, so delayed work runs as well
            // as work that is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * The Living room / Floor / Floor tile / Cracked chain the save tests expect in the queued
     * codes.
     */
    private void chooseAll(HandoverCreateDefect screen) {
        screen.locationImage.performClick();
        pick(screen, "Living room");
        screen.categoryImage.performClick();
        pick(screen, "Floor");
        screen.itemImage.performClick();
        pick(screen, "Floor tile");
        screen.defectImage.performClick();
        pick(screen, "Cracked");
    }

    /** Waits for the open panel to slide in, taps the named row, and waits for the panel to go. */
    private static void pick(HandoverCreateDefect screen, String name) {
        // find scans from the last child, which gives the most recently added list, the open
        // panel.
        ListView list = find(screen.rootLayout, ListView.class);
        // The panel is reached through the list's click listener.
        HandoverDefectPanel panel = ((DefectItemClickListener) list.getOnItemClickListener()).panel;
        // The slide-in is animated, so the clock must move for the panel to be shown.
        passUntil(() -> panel.shown);
        int row = panelNames(screen).indexOf(name);
        // Builds the row's view from the adapter and clicks it at the row's index, using the index
        // as the id too.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The panel removes its list when it closes, so a null parent means it is gone.
        passUntil(() -> list.getParent() == null);
    }

    private static List<String> panelNames(HandoverCreateDefect screen) {
        ListView list = find(screen.rootLayout, ListView.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a ViewGroup whose first child is the name's TextView.
            names.add(((TextView) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private static String tapForMessage(View view) {
        // Recording the current dialog makes nextDialog wait for a new one, even when its message
        // repeats.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        AlertDialog dialog = TestSupport.nextDialog(before);
        String message = TestSupport.message(dialog);
        // Dismissed so it cannot be taken for the next tap's dialog.
        dialog.dismiss();
        return message;
    }

    private static org.robolectric.shadows.ShadowAlertDialog chooser() {
        AlertDialog dialog = TestSupport.nextDialog(null);
        // The chooser's three rows in order: index 0 opens the camera and index 1 the gallery.
        assertEquals(Arrays.asList("Take Photo", "Choose from Library", "Cancel"), Arrays.asList(shadowOf(dialog).getItems()).stream().map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        return shadowOf(dialog);
    }

    private void runReminder() throws Exception {
        // The service is created and bound but not started; the job is then run directly.
        submitDefectJobService service = Robolectric.buildService(submitDefectJobService.class).create().bind().get();
        // Parameters built directly with job id 1102, the id the save schedules under.
        JobParameters params = new JobParameters(null, null, 1102, null, null, null, 0, false, false, false, null, null, null);
        // true means the job's work carries on in the background.
        assertTrue(service.onStartJob(params));
    }

    /** Waits until the AsyncTasks queued so far have run. */
    private static void drainTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so a marker queued last runs only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        idleUntil(done::get);
        // Runs whatever those tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void tap(View view, PointF at) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make up one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Lets 400 ms of main-looper time pass, so handling the view schedules after the tap can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // One move between the down and the up is enough to draw a straight stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The colour in the middle of the photo button. */
    private static int shown(HandoverCreateDefect screen) {
        Bitmap bitmap = ((BitmapDrawable) screen.photoButton.getDrawable()).getBitmap();
        // Samples the centre pixel of the button's bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the one colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static TextView textView(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A depth-first search of the tree that returns the first TextView whose text matches
            // exactly, or null.
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = textView((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Searches the direct children only, last first, so the newest matching view wins.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    /** The device's media store: images inserted, read, updated and deleted as files. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Backing files for inserted images. An image's id is its index plus one.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert creates media1 with id 1, the second media2 with id 2, and so on.
            files.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + (files.size() + 1)));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the id's file in the mode the caller asked for; "w" lets insertImage write the
            // bitmap into it.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Returns 1 only if the file existed and was removed.
            return file(uri).delete() ? 1 : 0;
        }

        private File file(Uri uri) {
            int id = (int) ContentUris.parseId(uri);
            // Ids outside 1 to files.size() map to a path that does not exist, so opening fails
            // and delete returns 0.
            return id > 0 && id <= files.size() ? files.get(id - 1) : new File("/nonexistent");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Changes nothing, but reports one row updated.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every item is reported as a JPEG.
            return "image/jpeg";
        }
    }
}
